/*
 * A drawing canvas for an LSC chart. It holds a table of chart elements, each tagged with an
 * EdgeKind, and hands painting of each element to an ElementView handler looked up by that kind in
 * the map given to the constructor. setDocument first tells every handler about the old document,
 * then connects every handler to the new one. onTemplateSet rebuilds the element table and the
 * drawing bounds. The static export methods lay out a view on a throwaway graphics to learn its
 * preferred size, then print into an output of exactly that size. The query helpers scan the
 * element table in index order and filter by kind.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.gui.ViewOptions;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscConstants;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.core2.lsc.Prechart;
import com.talvitec.model.core2.lsc.Simregion;
import com.talvitec.model.core2.lsc.Update;
import com.talvitec.model.core2.lsc.ViewWorkAround;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JViewport;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsbase.util.UserProperties;

/**
 * The LSC diagram canvas.
 */
public class EdgeSpec extends TemplateCanvas implements LscConstants, ViewWorkAround {

	/** Creates a new LSC view. */
	public EdgeSpec(Map map,ViewOptions options) {
		super(options);
		handlers = new HashMap(map);
		// paintElement indexes this array by EdgeKind ordinal, and every kind starts out visible.
		typeVisible = new boolean[handlers.size()];
		for (int i = 0; i < typeVisible.length; i ++) {
			typeVisible[i] = true;
		}
		elements = new ElementTypeSequence();
	}

	@Override
	public final void setDocument(Document document) {
		// The check is by identity, so passing the current document again does nothing and causes
		// no repaint.
		if (document != this.document) {
			if (this.document != null) {
				// Handlers are told about the outgoing document while the field still holds it,
				// before it is replaced.
				Iterator iter = handlers.values().iterator();
				while (iter.hasNext()) {
					ElementView handler = (ElementView)iter.next();
					handler.updateDocument(this.document);
				}
			}
			this.document = document;
			// The template belonged to the previous document, so it is dropped.
			template = null;
			if (this.document != null) {
				Iterator iter = handlers.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry)iter.next();
					ElementView handler = (ElementView)entry.getValue();
					// Each map key is cast to EdgeKind, so a key of any other type throws
					// ClassCastException here.
					handler.createConnection(this, EdgeKind.class.cast(entry.getKey()), document);
				}
			}
			repaint();
		}
	}
	
	/**
	 * Makes two passes. The first sends output to a NullOutputStream at a 10 by 10 placeholder
	 * size, only to lay out the view. The second writes to the real stream at the measured size,
	 * and that size is also returned. Only the six kinds registered below get handlers.
	 */
	public static Dimension exportVectorGraphics(LscTemplate template,
			OutputStream stream,
			GraphicsSource source,
			UserProperties props,
			double stateIndentScale) {
		// setup the rendering and printing
		Map handlers = new HashMap();   
		handlers.put(EdgeKind.INSTANCE, new InstanceLineRenderer());
		handlers.put(EdgeKind.MESSAGE, new MessageRenderer(EdgeKind.MESSAGELABEL));
		handlers.put(EdgeKind.MESSAGELABEL, new MessageRenderer2(Main.displayOptions));
		handlers.put(EdgeKind.UPDATE, new UpdateRenderer());
		handlers.put(EdgeKind.CONDITION, new ConditionRenderer());
		handlers.put(EdgeKind.PRECHART, new PrechartRenderer());
		

		// make a container for the view with the vector graphics
		VectorGraphics vg =
				source.createGraphics(new NullOutputStream(), new Dimension(10, 10));

		// The view's getGraphics returns vg, so text widths measured during layout (for example by
		// InstanceLineRenderer.getLabelWidth) use this graphics' font metrics.
		EdgeSpec view = new ExportLscView(handlers, Main.displayOptions, vg);
		vg.startExport();
		view.setVisible(true);
		// calcuate the dimension
		view.setScale(stateIndentScale);
		view.setDocument(template.getDocument());
		view.setTemplate(template);
		vg.endExport();

		// now we know the size of the canvas so write it to a stream with the real
		// vector grafics
		Dimension dimension = view.getPreferredSize();
		// This second graphics writes to the caller's stream at the size found in the first pass.
		vg = source.createGraphics(stream, dimension);

		if (props != null) {

			// set the properties key of encapsulation size!
			if (props.containsKey("Talvitec.Encapsulated")) {
				// Only when the properties contain this key does the measured dimension become the
				// bounding box.
				ExportProperties.applyBoundingBox(props, dimension);
			}

			vg.setProperties(props);
		}

		vg.startExport();
		view.print(vg);
		vg.endExport();

		// Clearing the document makes each handler run updateDocument on the template's document.
		view.setDocument(null);

		return dimension;
	}

	@Override
	public final void onTemplateSet(boolean refresh) {
		// A full rebuild starts from an empty element table, while a refresh keeps the existing
		// one.
		if (!refresh)
			elements = new ElementTypeSequence();

		if (template != null) {
			refreshElements(refresh);

			if (getParent() instanceof JViewport) {
				int winWidth = ((JViewport)getParent()).getExtentSize().width;
				double visWidth = winWidth / scale;
				double div = maxX - minX;
				// A top of -20 leaves room above y=0, where instance line labels extend up to -10.
				minY = -20;
				// Centres narrow content. With a window 800 wide at scale 2, visWidth is 400. If
				// minX is 0 and maxX is 300, then minX becomes 0 - (400 - 300 + 0) / 2 = -50.
				if (visWidth > div)
					minX -= (visWidth - maxX + minX) / 2;
			}
		} else {
			// With no template the bounds fall back to a unit box.
			minX = minY = 0;
			maxX = maxY = 1;
		}

		revalidate();

		updateTransform();

		repaint();
	}


	/** Exports this LSC view as an image that is returned. */
	public static Image exportImage(LscTemplate template, double zoom) {
		Map handlers = new HashMap();   
		handlers.put(EdgeKind.INSTANCE, new InstanceLineRenderer());
		handlers.put(EdgeKind.MESSAGE, new MessageRenderer(EdgeKind.MESSAGELABEL));
		handlers.put(EdgeKind.MESSAGELABEL, new MessageRenderer2(Main.displayOptions));
		handlers.put(EdgeKind.UPDATE, new UpdateRenderer());
		handlers.put(EdgeKind.CONDITION, new ConditionRenderer());
		handlers.put(EdgeKind.PRECHART, new PrechartRenderer());

		BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_BYTE_INDEXED);
		Graphics g = image.getGraphics();
		
		EdgeSpec lscView = new ImageLscView(handlers, Main.displayOptions, g);
		lscView.setVisible(true);
		lscView.setScale(zoom);
		lscView.setDocument(template.getDocument());
		lscView.setTemplate(template);
		
		Dimension dimension = lscView.getPreferredSize();
		image =
				new BufferedImage((int)dimension.getWidth(), (int)dimension.getHeight(),
						BufferedImage.TYPE_INT_ARGB_PRE);
		lscView.print(image.getGraphics());

		lscView.setDocument(null);
		return image;
	}

	@Override
	public final void paintElement(int index, Graphics2D g2D) {
		EdgeKind type = getElementType2(index);
		// Elements whose kind is switched off in typeVisible are skipped without painting.
		if (typeVisible[type.ordinal()])
			((ElementView)handlers.get(type)).paint(elements, index, g2D);
	}

	/** Returns the type of the element at given index. */
	public final EdgeKind getElementType2(int index) {
		// ElementTypeSequence stores the kind in the upper 16 bits of each element's flags.
		return EdgeKind.class.cast(elements.getMode(index));
	}

	/**
	 * Returns the given length, or, if larger, the lowest y value of an element
	 * that is not an instance line plus 20.
	 */
	public int getInstanceLength(int deflt) {
		// Example: with deflt 210 and non-instance elements at y 150 and 250, maxY becomes 270,
		// which is returned. If every element is an instance line, deflt is returned. maxY starts
		// at 0, so elements lying only at negative y give 20.
		int result = deflt;
		int maxY = 0;
		boolean flag = false;
		for (int i = 0; i < elements.size; ++ i) {
			Element elem = (Element)getElementObject(i);
			if (!(elem instanceof InstanceLine)) {
				flag = true;
				if (elem.getY() > maxY)
					maxY = elem.getY();
			}
		}
		if (flag) {
			maxY += 20;
			if (deflt < maxY)
				result = maxY;
		}
		return result;
	}
	
	public void populateInstance(AbstractTemplate templateIn) {
		// The handler of this kind re-reads the template's elements of that kind.
		ElementView renderer = getHandler(EdgeKind.INSTANCE);
		renderer.updateTemplate(templateIn);
	}

	public void populatePrechart(AbstractTemplate templateIn) {
		ElementView renderer = getHandler(EdgeKind.PRECHART);
		renderer.updateTemplate(templateIn);
	}

	public void populateCondition(AbstractTemplate templateIn) {
		ElementView renderer = getHandler(EdgeKind.CONDITION);
		renderer.updateTemplate(templateIn);
	}

	/**
	 * Returns -1 when there is no prechart. addInstanceLine and removeInstanceLine treat -1 as "do
	 * nothing".
	 */
	public int getPrechartIndex() {
		int i = 0;
		int index = -1;
		while (i < elements.size) {
			if (getElementType2(i) == EdgeKind.PRECHART) {
				index = i;
				break;
			}
			i++;
		}
		return index;
	}
	
	public Prechart getPrechart() {
		int i = 0;
		Prechart prechart = null;
		while (i < elements.size) {
			if (getElementType2(i) == EdgeKind.PRECHART) {
				prechart = (Prechart)getElementObject(i);
				break;
			}
			i++;
		}
		return prechart;
	}

	public void addInstanceLine(int index, InstanceLine instanceLineIn) {
		// A non-negative index must point at a Prechart element, or the cast fails. After the
		// change, the prechart handler refreshes from the line's template.
		if (index >= 0) {
			((Prechart)getElementObject(index)).add(instanceLineIn);
			ElementView renderer = getHandler(EdgeKind.PRECHART);
			renderer.updateTemplate(instanceLineIn.getTemplate());
		}
	}

	public void removeInstanceLine(int index, InstanceLine instanceLineIn) {
		// Same rules as addInstanceLine, but the line is removed from the prechart.
		if (index >= 0) {
			((Prechart)getElementObject(index)).remove(instanceLineIn);
			ElementView renderer = getHandler(EdgeKind.PRECHART);
			renderer.updateTemplate(instanceLineIn.getTemplate());
		}
	}

	public ArrayList getConditionsOf(Node anchorIn) {
		// Builds a new list on each call, empty when no condition holds the node among its
		// anchors.
		ArrayList returnList = new ArrayList();
		for (int i = 0; i < elements.size; ++ i) {
			if (getElementType2(i) == EdgeKind.CONDITION) {
				Condition cond = (Condition)getElementObject(i);
				if (cond.getAnchors().contains(anchorIn))
					returnList.add((Condition)getElementObject(i));
			}
		}
		return returnList;
	}

	
	public Update getUpdateOf(Node condIn) {
		Update update = null;
		for (int i = 0; i < elements.size; ++ i) {
			if (getElementType2(i) == EdgeKind.UPDATE) {
				Update upd = (Update)getElementObject(i);
				// Matching is by identity, and only the first matching update is returned, or
				// null.
				if (upd.anchoredToCondition == condIn) {
					update = upd;
					break;
				}
			}
		}
		return update;
	}
	
	public Update getAnchoredToConditionUpdate(Condition condIn, InstanceLine testAnchorIn) {
		Update update = null;
		for (int i = 0; i < elements.size; ++ i) {
			if (getElementType2(i).equals(EdgeKind.UPDATE)) {
				Update potentialUpdate = (Update)getElementObject(i);
				// The update must match both the condition and the anchor, by identity. The first
				// match is removed from its model through remove() before being returned.
				if (potentialUpdate.getAnchoredToCondition() == condIn) {
					if (potentialUpdate.getAnchor() == testAnchorIn) {
						update = potentialUpdate;
						update.remove();
						break;
					}
				}
			}
		}
		return update;
	}
	
	public void setAnchorToUpdate(InstanceLine newAnchorIn, Condition templateCond) {
		for (int i = 0; i < elements.size; ++ i) {
			if (getElementType2(i).equals(EdgeKind.UPDATE)) {
				Update potentialUpdate = (Update)getElementObject(i);
				// Only the first update anchored to templateCond gets the new anchor.
				if (potentialUpdate.getAnchoredToCondition() == templateCond) {
					potentialUpdate.setAnchor(newAnchorIn);
					break;
				}
			}
		}
	}

	/**
	 * Returns one Point per instance line, at the line's x. The y is the greatest simregion y,
	 * counted from 0, plus 40. Example: simregions at y 100 and 180 give y 220 for every line. An
	 * empty list gives y 40.
	 */
	public ArrayList getMaxSimregions(ArrayList templateSimregions) {

		ArrayList returnList = new ArrayList();
		for (int i = 0; i < elements.size; ++ i) {
			Element elem = (Element)getElementObject(i);
			if (elem instanceof InstanceLine) {
				int lifeLineX = elem.getX();
				int maxTemplateSimregionsY = 0;
				for (Iterator iterator = templateSimregions.iterator(); iterator.hasNext();) {
					Simregion templateSimregion = (Simregion) iterator.next();
					if (templateSimregion.getY() > maxTemplateSimregionsY)
						maxTemplateSimregionsY = templateSimregion.getY();
				}
				Point returnPoint = new Point(lifeLineX, maxTemplateSimregionsY + 40);
				returnList.add(returnPoint);
			}
		}
		return returnList;
	}

	/**
	 * Returns the element kind with the given ordinal.
	 */
	@Override
	public final Enum getVisibilityType(int index) {
        // copyValues clones the values array on each call. An index outside the ordinal range
        // throws ArrayIndexOutOfBoundsException.
        return EdgeKind.copyValues()[index];
    }
	
	@Override
	public Enum getElementType(int index) {
		EdgeKind type = getElementType2(index);
		return type;
	}	
}

/*
 * Draws precharts as dashed shapes that span the x range of their instance lines, hit-tests them
 * and keeps their bounds in step. The top edge is fixed at topY and the bottom follows the
 * prechart's y property through getPrechartHeight, while getInstanceSpan gives the horizontal
 * extent; paint, containsPoint and updateBounds all build on these two helpers.
 * PrechartModelListener refreshes a prechart when it, its y or its color changes, and
 * PrechartInstanceListener refreshes every prechart containing an instance line whose x moved.
 * initTemplate and updateTemplate add or refresh every prechart in a template.
 */
package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscConstants;
import com.talvitec.model.core2.lsc.LscElement;
import com.talvitec.model.core2.lsc.Prechart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;

public final class PrechartRenderer extends LscElementPainter implements LscConstants {
	
	private int minHeight = 30;
	private int topY = 30;                // Y-coordinate of prechart (constant)
	private int horizontalPadding = 20;   // Horizontal padding of prechart
	private int dotRadius = 6;            // Radius of anchor dot
	private EventListener prechartListener;
	private EventListener instanceListener;

	public PrechartRenderer() {
		super(14);
		prechartListener = new PrechartModelListener(this);
		instanceListener = new PrechartInstanceListener(this);
	}

	@Override
	public final void paint(ElementTable ci, int i, Graphics2D g2) {
	
		Prechart prechart = (Prechart) ci.objects[i];
		ArrayList instances = prechart.getInstances();
		int[] pos = getInstanceSpan(instances);
		int start = pos[0];
		int finish = pos[1];
		// The body spans the instances plus horizontalPadding on each side, so instances at x 100
		// and 300 give x 80 and width 240.
		int width = (finish - start) + (horizontalPadding * 2);
		int x = start - horizontalPadding;
		Color bgColor = Color.white;
		Color fgColor = null;
		// Selection and marking fill the body with a much lighter form of the border colour. Every
		// other case leaves the background white, and a white background is not filled.
		if (ci.isSelected(i)) {
			fgColor = SELECTED_COL;
			bgColor = LscElement.lighter(fgColor, 0.9f);
		} else if (ci.isMarked(i)) {
			fgColor = EMPH_COL;
			bgColor = LscElement.lighter(fgColor, 0.9f);
		} else if (ci.getPartCoverage(i) != 0) {
			fgColor = PART_COV_COL;
		} else if (ci.getTraceCoverage(i) != 0) {
			fgColor = TRACE_COV_COL;
		} else {
			fgColor = (Color) prechart.getPropertyValue("color");
			fgColor = chooseColor(ci, i, fgColor);
		}
        // The border is dashed, 5 pixels on and 5 off.
        float[] dash = {5};
        BasicStroke p = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dash, 0);

		// Fill prechart area if necessary
		if (!bgColor.equals(Color.white)) {
			g2.setColor(bgColor);
			// The fill starts one pixel below the top and is one pixel shorter, so it stays inside
			// the border drawn next.
			g2.fill(new ConditionShape(x, topY + 1, width,
					getPrechartHeight(prechart) -1));
		}
	
		g2.setStroke(p);
		// Draw prechart border
		g2.setColor(fgColor);
		g2.draw(new ConditionShape(x, topY, width, getPrechartHeight(prechart)));
		g2.setStroke(new BasicStroke(0.8f));
		// Draw anchor dots
        for(Iterator iter = instances.iterator(); iter.hasNext();) {
            InstanceLine line = (InstanceLine) iter.next();
            int anchor = getElementX(line);
			g2.drawOval(anchor-dotRadius, topY-dotRadius, 2*dotRadius, 2*dotRadius);
        }
		// A default stroke is restored so later painters do not inherit the thin one.
		g2.setStroke(new BasicStroke());
	}


	// Geometry and area helpers
	// ==========================

	private int[] getInstanceSpan(ArrayList instances){

		// Min and max are seeded from the first instance, so the list needs at least one entry;
		// get(0) on an empty list throws IndexOutOfBoundsException.
		int start = getElementX((InstanceLine)instances.get(0));
		int finish = getElementX((InstanceLine)instances.get(0));
		for(Iterator iter = instances.iterator(); iter.hasNext();) {
			InstanceLine line = (InstanceLine) iter.next();
            int val = getElementX(line);
            if (val > finish) {
                finish = val;
            }
            if (val < start) {
                start = val;
            }
       }
	   int[] l = new int[2];
	   l[0] = start; l[1] = finish;
	   return l;
	}

	private int getPrechartHeight(Prechart prechart) {
		int bottom = ((Integer) prechart.getPropertyValue("y")).intValue();
		// The height never falls below minHeight: a y of 50 gives 30 rather than 20, and a y of
		// 130 gives 100.
		return Math.max(minHeight, bottom - topY);
	}
	
	@Override
	public final boolean containsPoint(ElementTable ci, int i, double x, double y) {
		
        Prechart prechart = (Prechart) ci.objects[i];
		ArrayList instances = prechart.getInstances();

		int[] pos = getInstanceSpan(instances);
		// Integer division is used throughout, so centres and half-sizes round down.
		int center_x = (pos[1] + pos[0]) / 2;

		int width = (pos[1] - pos[0]) + (horizontalPadding * 2);
		int height = getPrechartHeight(prechart);
		int center_y = topY + (height / 2);
		double dx = Math.abs(x - center_x);
		double dy = Math.abs(y - center_y);	
		// This tests the central rectangle. With instances at 100 and 300 and height 100, the
		// centre is (200, 80), so points with x from 80 to 320 and y from 30 to 130 hit.
		if (dx <= (width / 2) && dy <= (height / 2)) {
			return true;
		} 

        // Left triangle
        double triangle_x = center_x - (width / 2) - (height / 2);
        double triangle_y = center_y;
        double xs = x - triangle_x;
        double ys = y - triangle_y;
        if (xs <= (height / 2) && xs >= 0 && ys <= 0 && xs >= -ys) {
            return true;
        }
        if (xs <= (height / 2) && xs >= 0 && ys >= 0 && xs >= ys) {
            return true;
        }
        // Right triangle
        triangle_x = center_x + (width / 2) +(height / 2);
        triangle_y = center_y;
        xs = x - triangle_x;
        ys = y - triangle_y;
        if (xs >= -(height / 2) && xs <= 0 && ys <= 0 && -xs >= -ys) {
            return true;
        }
        if (xs >= -(height / 2) && xs <= 0 && ys >= 0 && -xs >= ys) {
            return true;
        }
		return false;
	}

	// Event listening
	// ===============

	@Override
	public final void addListeners(Element element) {
        // element supplies the prechart under "#prechart" and the instance under "#instance".
        // Watching the prechart itself and its y and color properties covers the inputs that paint
        // reads apart from instance positions.
        Element prechart = (Element)element.getPropertyValue("#prechart");
        prechart.addListener(prechartListener);
        prechart.getProperty("y").addListener(prechartListener);
        prechart.getProperty("color").addListener(prechartListener);
        final Element instance = (Element)element.getPropertyValue("#instance");
        // Only the instance's x is watched, since that is what moves the prechart's span.
        instance.getProperty("x").addListener(instanceListener);
    }

	@Override
	public final void removeListeners(Element element) {
        // This must detach exactly the listeners that addListeners attached.
        LscElement prechart = (LscElement)element.getPropertyValue("#prechart");
        prechart.removeListener(prechartListener);
        prechart.getProperty("y").removeListener(prechartListener);
        prechart.getProperty("color").removeListener(prechartListener);
        final Element instance = (Element)element.getPropertyValue("#instance");
        instance.getProperty("x").removeListener(instanceListener);
    }

	
	@Override
	public final void updateBounds(ElementTable ci, Element e, int i) {
		Prechart prechart = (Prechart) e;
		int[] pos = getInstanceSpan(prechart.getInstances());

		int height = getPrechartHeight(prechart);
		// Adding height to the width takes in a triangle of depth height/2 on each side, and start
		// moves left by the same half.
		int width = pos[1] - pos[0] + (horizontalPadding * 2) + height;
		int start = pos[0] - horizontalPadding - (height / 2);

		// Vertically the bounds reach dotRadius above topY for the anchor dots and dotRadius below
		// the bottom. For instances at 100 and 300 with height 100, the width is 340 and start is
		// 30, giving bounds from (29, 23) to (371, 137).
		ci.setBounds(i, start - 1, topY - dotRadius - 1, start + width + 1, topY + height + dotRadius + 1);
	}

	/**
     * Selects or deselects the prechart at <code>i</code>.
	 * 
	 * @see ElementTable
     */
	@Override
	public final void setSelected(ElementTable ci, int i, boolean selected) {
		// Selection only marks the prechart; paint then draws a marked prechart in EMPH_COL with a
		// light fill.
		ci.setMarked(i, selected);
		canvas.repaintElement(i);
	}

	@Override
	public final void initTemplate(AbstractTemplate template) {
		template.acceptSafe(new PrechartAddVisitor(this));
	}

	@Override
	public final void updateTemplate(AbstractTemplate template) {
		template.acceptSafe(new PrechartChangeVisitor(this));
	}

}

/*
 * Draws messages as horizontal arrows between instance lines, hit-tests them and keeps their
 * bounds current. initTemplate fills the element table with every message in a template, and two
 * listeners keep it in step afterwards. MessageModelListener reacts to changes on the message and
 * its x and y; InstanceXListener reacts to a moved instance line and also recomputes the message
 * label through editMessageLabel. paint, containsPoint and updateBounds all take their geometry
 * from getMessageEndpoints, so they agree on where a message lies. A message missing one end runs
 * to its own x, and an open circle marks that free end.
 */
package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.Message;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

public class MessageRenderer extends LscElementPainter {
	
	private double arrowHalfHeight = 3.0;  // Half height of the arrow head
	private double arrowLength = 6;  // Horizontal length of the arrow head
	private int dotRadius = 4;      // Radius of dots
	private EventListener messageListener;
	private EventListener instanceListener;
	private GeneralPath arrowPath;
	private EdgeKind elementType; // Kind used when selecting the message label

	public MessageRenderer(EdgeKind elementType) {
		super(8);
		messageListener = new MessageModelListener(this);
		instanceListener = new InstanceXListener(this);
		arrowPath = new GeneralPath();
		this.elementType = elementType;
	}

	@Override
	public final void initTemplate(AbstractTemplate template) {
		template.acceptSafe(new MessageAddVisitor(this));
	}

	@Override
	public final void updateTemplate(AbstractTemplate template) {
		template.acceptSafe(new MessageChangeVisitor(this));
	}


	@Override
	public final void addListeners(Element element) {
		// element carries the message under "#message" and its instance under "#instance", and
		// both are used without a null check. Listening on the message's x and y properties as
		// well as on the message itself lets MessageModelListener refresh it whenever it moves.
		Element data = (Element) element.getPropertyValue("#message");
		data.addListener(messageListener);
		data.getProperty("y").addListener(messageListener);
		data.getProperty("x").addListener(messageListener);
		// Only the instance's x is watched. A change there makes InstanceXListener refresh every
		// message attached to that instance.
		Element instance = (Element) element.getPropertyValue("#instance");
		instance.getProperty("x").addListener(instanceListener);
	}

	@Override
	public final void removeListeners(Element element) {
		// This must detach exactly the listeners that addListeners attached.
		Element data = (Element) element.getPropertyValue("#message");
		data.removeListener(messageListener);
		data.getProperty("y").removeListener(messageListener);
		data.getProperty("x").removeListener(messageListener);
		Element instance = (Element) element.getPropertyValue("#instance");
		instance.getProperty("x").removeListener(instanceListener);
	}
	
	// Elements
	// ========
	
	// Recomputes the bounds of a message label and repaints it
	protected final void editMessageLabel(Element label) {
		ElementTable ci;
		// Does nothing when the label is in no table or is not stored there as a MESSAGELABEL.
		if ((ci = getStore(label)) != null) {
			int idx;
			if ((idx = ci.indexOf(label, EdgeKind.MESSAGELABEL)) >= 0) {
				// The label is repainted both before and after the MESSAGELABEL handler recomputes
				// its bounds. That handler must be a MessageRenderer2 for the cast to hold.
				canvas.scheduleBoundsUpdate();
				canvas.repaintElement(idx);
				((MessageRenderer2)canvas.getHandler(EdgeKind.MESSAGELABEL)).updateBounds(ci, label, idx);
				canvas.repaintElement(idx);
			}
		}
	}

	@Override
	public final void paint(ElementTable ci, int idx, Graphics2D g) {
		
		Message msg = (Message) ci.objects[idx];
		// Colours are chosen in this order: selection, hover, mark, part coverage, then trace
		// coverage. Only when none applies is the message's own color property passed through
		// chooseColor, which subclasses override to emphasise it.
		if (ci.isSelected(idx))
			g.setColor(SELECTED_COL);
		else if (ci.isHovered(idx))
			g.setColor(MOUSE_OVER_REL_COL);
		else if (ci.isMarked(idx))
			g.setColor(EMPH_COL);
		else if (ci.getPartCoverage(idx) != 0)
			g.setColor(PART_COV_COL);
        else if (ci.getTraceCoverage(idx) != 0)
            g.setColor(TRACE_COV_COL);
		else {
			Color c = (Color) msg.getPropertyValue("color");
			g.setColor(chooseColor(ci, idx, c));
		}
		int[] x = getMessageEndpoints(msg);
		int startX = x[0];
		int endX = x[1];
		int y = getElementY(msg); 
		// A message lacking a target or a source has a free end at its own x, marked by an open
		// circle of radius dotRadius, 8 pixels across.
		if (msg.getTarget() == null) {
			g.drawOval(endX-dotRadius, y-dotRadius, 2*dotRadius, 2*dotRadius);
		} else if(msg.getSource() == null) {
			g.drawOval(startX-dotRadius, y-dotRadius, 2*dotRadius, 2*dotRadius);
		}
		// A small filled dot always marks the start point.
		g.fillOval(startX-2, y-2, 4, 4);
		g.drawLine(startX, y, endX, y);
		arrowPath.reset();

		// The arrowhead's base lies arrowLength back from endX toward the start. For startX 50 and
		// endX 150 the head runs from (144, y-3) to (150, y) to (144, y+3). arrowPath is reset
		// first so earlier strokes are not drawn again.
		double xn;
		if (startX > endX)
			xn = endX+arrowLength;
		else
			xn = endX-arrowLength;
		arrowPath.moveTo((float) xn, (float) (y-arrowHalfHeight));
		arrowPath.lineTo((float)endX, (float) (y));
		arrowPath.lineTo((float)xn, (float) (y+arrowHalfHeight));
		g.draw(arrowPath);
	}

	// Mouse event handling
	// ====================
	@Override
	public final boolean containsPoint(ElementTable ci, int idx, double x, double y) {
		Message msg = (Message) ci.objects[idx];
		int[] l = getMessageEndpoints(msg);
		int startX = l[0]; int endX = l[1];
		int lineY = getElementY(msg); 
		// A point counts as on the message when it lies within 3 pixels (squared distance 9) of
		// the shaft or of either arrowhead stroke. For a shaft at y 100, (100, 103) hits and (100,
		// 104) misses the shaft.
		if (Line2D.ptSegDistSq(startX, lineY, endX, lineY, x, y) <= 9.0) {
			return true;
		}
		// Uses the same arrowhead geometry as paint, so hits match what is drawn.
		double xn;
		if (startX > endX)
			xn = endX+arrowLength;
		else
			xn = endX-arrowLength;
		double yn = lineY-arrowHalfHeight;
		if (Line2D.ptSegDistSq(xn, yn, endX, lineY, x, y) <= 9.0) {
			return true;
		}
		yn = lineY+arrowHalfHeight;
		if (Line2D.ptSegDistSq(xn, yn, endX, lineY, x, y) <= 9.0) {
			return true;
		}

		return false;
	}

	/**
	 * Selects or deselects the message at <code>idx</code> together with its label.
	 * 
	 * @see ElementTable
	 */
	@Override
	public final void setSelected(ElementTable ci, int idx, boolean selected) {
		Message e = (Message) ci.objects[idx];

		// Selecting a message also hovers its label, found under the elementType kind, and marks
		// the message. paint shows a marked message in EMPH_COL unless it is also selected or
		// hovered.
		setElementHovered(elementType, e.getLocalProperty("message"), selected);
		ci.setMarked(idx, selected);
		canvas.repaintElement(idx);
	}
	
	// Geometry and area helpers
	// ==========================
	@Override
	public final void updateBounds(ElementTable ci, Element e, int idx) {
		Message msg = (Message) e;
		int[] l = getMessageEndpoints(msg);
		int startX = l[0]; int endX = l[1];
		int lineY = getElementY(e); 
		// The bounds span both endpoints in either order, widened by arrowLength+1 on each side
		// and by arrowHalfHeight+4 above and below. Endpoints 150 and 50 at y 100 give a box from
		// (43, 93) to (157, 107).
		int minX = startX>endX? endX : startX;
		int maxX = startX>endX? startX : endX;
		ci.setBounds(idx, minX - arrowLength - 1, lineY - arrowHalfHeight - 4, maxX + arrowLength + 1, lineY + arrowHalfHeight + 4);
	}
	
	/**
	 * Returns {startX, endX}. With both ends attached these are the source and target x. With no
	 * target the line runs from the source to the message's own x; with no source it runs from the
	 * message's own x to the target.
	 */
	private int[] getMessageEndpoints(Message msg) {
		InstanceLine target = msg.getTarget();
		InstanceLine source = msg.getSource();
		int startX, endX;
		if (target == null) {
			startX = getElementX((InstanceLine)source);
			endX = getElementX((Message)msg);
		} else if (source == null) {
			startX = getElementX((Message)msg);
			endX = getElementX((InstanceLine)target);
		} else {
			startX = getElementX((InstanceLine)source);
			endX = getElementX((InstanceLine)target);
		}
		int[] l = new int[2];
		l[0] = startX; l[1] = endX;
		return l;
	}
}

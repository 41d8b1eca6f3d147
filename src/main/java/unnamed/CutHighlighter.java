/*
 * Draws a Cut as a stepped line in the emphasis colour through the points getMaxSimregions returns
 * for the canvas, which must be an EdgeSpec, and gives bounds enclosing them. initTemplate adds
 * cuts via CutAttachVisitor and updateTemplate refreshes them via CutDetachVisitor. Hit testing
 * always fails, and the selection and listener hooks do nothing.
 */
package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.CommonConstants;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.Cut;
import com.talvitec.model.core2.lsc.LscConstants;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;

public final class CutHighlighter extends LscElementPainter implements LscConstants
{
	/**
	 * One path reused by every paint call, reset first so no earlier cut's segments remain.
	 */
	private GeneralPath path;

	public CutHighlighter()
	{
		super(6);
		path = new GeneralPath();
	}

	public final void paint(ElementTable gc, int i, Graphics2D g)
	{
		Cut cut = (Cut)gc.objects[i];
		g.setColor(CommonConstants.EMPH_COL);
		path.reset();
		ArrayList<Point> regions = cut.getMaxSimregions((EdgeSpec)canvas);
		// Point 0 is read directly, so the list must not be empty; the line starts OFFSET left of
		// the first point and ends OFFSET right of the last.
		path.moveTo(regions.get(0).getX() - OFFSET, regions.get(0).getY());
		int numReg = regions.size();
		// Each pair steps at its midpoint x: points (100,10) and (200,30) give a run along y 10 to
		// x 150, then a drop to y 30.
		for(int i1 = 0; i1 < numReg - 1; i1++){
			path.lineTo((regions.get(i1).getX() + regions.get(i1 + 1).getX()) / 2.0, regions.get(i1).getY());
			path.lineTo((regions.get(i1).getX() + regions.get(i1 + 1).getX()) / 2.0, regions.get(i1 + 1).getY());
		}
		path.lineTo(regions.get(numReg - 1).getX() + OFFSET, regions.get(numReg - 1).getY());
		g.draw(path);
	}

	private static final int THICK = 2;
	private static final int OFFSET = 40;
	public final boolean containsPoint(ElementTable gc, int i, double x, double y)
	{
		return false;
	}

	public final void addListeners(Element element)
	{
	}

	public final void removeListeners(Element element)
	{
	}

	public final void updateBounds(ElementTable gc, Element element, int i)
	{
		Cut cut = (Cut)element;
		ArrayList<Point> regions = cut.getMaxSimregions((EdgeSpec)canvas);

		double top = regions.get(0).getY();
		double bottom = 0;
		double left = regions.get(0).getX() - OFFSET;
		double right = regions.get(0).getX() + OFFSET;
		for(Point r : regions){
			if(r.getX() - OFFSET < left)
				left = r.getX() - OFFSET;
			if(r.getX() + OFFSET > right)
				right = r.getX() + OFFSET;
			if(r.getY() < top)
				top = r.getY();
			if(r.getY() > bottom)
				bottom = r.getY();
		}
		// Corners are left, top, right, bottom, each grown by THICK; one point (100,50) gives
		// 58,48 to 142,52.
		gc.setBounds(i, left - THICK, top - THICK, right + THICK, bottom + THICK);
	}

	public final void setSelected(ElementTable gc, int i, boolean selected)
	{
	}

	public final void initTemplate(AbstractTemplate template)
	{
		template.acceptSafe(new CutAttachVisitor(this));
	}

	public final void updateTemplate(AbstractTemplate template)
	{
		template.acceptSafe(new CutDetachVisitor(this));
	}
}

/*
 * Draws an instance line as a name label box centred on y=0, a dashed vertical line below it, and
 * a filled head bar at its end. Hit testing and bounds use the same geometry. Listeners are placed
 * on the element's "#instance" value and on its x, y and name properties, and they pass changes
 * through InstanceLineListener. initTemplate and updateTemplate walk a template with visitors that
 * add or refresh lines.
 */
package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscConstants;
import com.talvitec.model.core2.lsc.LscElement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * The renderer for instance lines.
 */
public final class InstanceLineRenderer extends LscElementPainter implements LscConstants {

	/**
	 * The label is 20 high and centred on y=0, so it spans -10 to 10. The head bar is 50 wide and
	 * 4 high.
	 */
	private int labelHeight = 20;
	private int minLabelWidth = 60;
	private int headWidth = 50;
	private int headHeight = 4;

	private EventListener listener = new InstanceLineListener(this);
	
	/**
	 * The dash pattern is 5 units drawn, then 5 units skipped.
	 */
	private float[] dashPattern = {5};
	private BasicStroke dashedStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dashPattern, 0);

	public InstanceLineRenderer() {
		super(12);
	}

	private static int getLineLength(InstanceLine inst) {
		// A line without a set length is drawn 210 long.
		if (inst.getLength() != null)
			return inst.getLength().intValue();
		else
			return 210;
	}

	private int getLabelWidth(String text, Font font) {
		// The width is the measured text width plus 10 padding, with a floor of 60. Text 30 wide
		// gives 60, and text 80 wide gives 90.
		int w = LscElement.getWidth(text, font, (Graphics2D)canvas.getGraphics()) + 10;
		return w > minLabelWidth ? w : minLabelWidth;
	}

	@Override
	public final void paint(ElementTable table, int index, Graphics2D g) {
		InstanceLine inst = (InstanceLine)table.objects[index];
		final int x = getElementX(inst);

		Color color = (Color)inst.getPropertyValue("color");
		color = chooseColor(table, index, color);
		Color stroke = chooseColor(table, index, INSTANCE_LINE_COL);
		// Selection takes priority over marking, and both fill the label white.
		if (table.isSelected(index)) {
			color = Color.white;
			stroke = SELECTED_COL;
		} else if (table.isMarked(index)) {
			color = Color.white;
			stroke = EMPH_COL;
		}

		g.setStroke(dashedStroke);
		// Draw vertical line
		final int length = getLineLength(inst);
		// The line starts at the label's bottom edge, y=10. With length 210 it ends at 220, and
		// the head fills 220 to 224.
		int y0 = 0 + labelHeight / 2;
		g.setColor(stroke);
		g.drawLine(x, y0, x, y0 + length);
		// The stroke goes back to solid for the head and the label.
		g.setStroke(new BasicStroke());

		// Draw head
		g.fillRect(x - headWidth/2, y0 + length, headWidth, headHeight);

		// Draw name label
		final String name = (String)inst.getPropertyValue("name");
		g.setFont((Font)inst.getProperty("name").getPropertyValue("font"));
		final Rectangle2D textBounds = g.getFontMetrics().getStringBounds(name, g);
		final int textWidth = (int)textBounds.getWidth();
		// Same width rule as getLabelWidth, but measured with the paint graphics' metrics.
		final int labelWidth = textWidth + 10 > minLabelWidth ? textWidth + 10 : minLabelWidth;
		y0 = 0 - labelHeight / 2;
		g.setColor(color);
		g.fillRect(x - labelWidth / 2, y0, labelWidth, labelHeight);
		g.setColor(stroke);
		g.drawRect(x - labelWidth / 2, y0, labelWidth, labelHeight);
		// The text is centred horizontally. Its baseline sits at the label centre plus half the
		// text height, less 2.
		g.drawString(name, x - textWidth / 2, y0 + labelHeight / 2 + (int)(textBounds.getHeight() / 2.0) - 2);
	}

	@Override
	public final boolean containsPoint(ElementTable table, int index, double x, double y) {
		InstanceLine inst = (InstanceLine)table.objects[index];
		final int x0 = getElementX(inst);

		// Name label
		final double k = Math.abs(x - x0);
		final double d = Math.abs(y);
		Font font = (Font)inst.getProperty("name").getPropertyValue("font");
		if (k <= getLabelWidth((String)inst.getPropertyValue("name"), font) / 2 && d <= labelHeight / 2) {
			return true;
		}

		// Instance line
		final int lineHeight = InstanceLineRenderer.getLineLength(inst);
		final int y0 = 0 + labelHeight / 2;
		// The line is hit within a distance of 4, compared squared as 16.
		if (Line2D.ptSegDistSq(x0, y0, x0, y0 + lineHeight, x, y) <= 16) {
			return true;
		}

		final int y1 = y0 + lineHeight;
		final int headX = headWidth / 2;
		final int headY = headHeight / 2;

		final double k1 = Math.abs(x - x0);
		// The head is hit inside a box centred at (x0, y1+2) with half-width 25 and half-height 2.
		final double d1 = Math.abs(y - (y1 + headY));
		if (k1 <= headX && d1 <= headY) {
			return true;
		}

		return false;
	}

	@Override
	public final void addListeners(Element eIn) {
		// Listeners go on the element held in "#instance", not on eIn itself, and removeListeners
		// detaches them from the same place.
		Element inst = (Element)eIn.getPropertyValue("#instance");
		inst.addListener(listener);
		inst.getProperty("x").addListener(listener);
		inst.getProperty("y").addListener(listener);
		inst.getProperty("name").addListener(listener);
	}

	@Override
	public final void removeListeners(Element eIn) {
		LscElement inst = (LscElement)eIn.getPropertyValue("#instance");
		inst.removeListener(listener);
		inst.getProperty("x").removeListener(listener);
		inst.getProperty("y").removeListener(listener);
		inst.getProperty("name").removeListener(listener);
	}

	@Override
	public final void updateBounds(ElementTable table, Element instance, int index) {
		Font font = (Font)instance.getProperty("name").getPropertyValue("font");
		int labelWidth = getLabelWidth((String)instance.getPropertyValue("name"), font);

		final double left = getElementX(instance) - labelWidth / 2;
		final double top = 0 - labelHeight / 2.0;
		// The bounds are padded by 2 on the left, top and right. Example: x 100, a label 60 wide
		// and length 210 give (68, -12, 132, 224).
		table.setBounds(index,
				left - 2,
				top - 2,
				left + labelWidth + 2,
				top + labelHeight + getLineLength((InstanceLine)instance) + headHeight);
	}

	@Override
	public final void setSelected(ElementTable table, int index, boolean b) {
		// Selection is kept as the marked flag, which paint draws with EMPH_COL, and only that
		// element is repainted.
		table.setMarked(index, b);
		canvas.repaintElement(index);
	}

	@Override
	public final void initTemplate(AbstractTemplate template) {
		final AbstractVisitor v = new InstanceLineInitVisitor(this);
		template.acceptSafe(v);
	}

	/** @param template The template to update. */
	@Override
	public final void updateTemplate(AbstractTemplate template) {
		final AbstractVisitor v = new InstanceLineUpdateVisitor(this);
		template.acceptSafe(v);
	}
}

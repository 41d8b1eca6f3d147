package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;

/**
 *
 *         Basic component which shows a passed history as a step polygon,
 *         with one label in the upper left and one in the lower right corner.
 */
public final class HistoryBar extends JComponent implements ComponentListener {
    /**
     * Labels are drawn only when non-null; the left one sits at the top left, the right one at the
     * bottom right.
     */
    private String rightLabel = null;
    private String leftLabel = null;

    /**
     * Elements must be Integer; each one becomes one horizontal band of the polygon, at an x
     * scaled against maxValue.
     */
    private ArrayList values;
    private int maxValue = 0;
    /**
     * Number of bands the full height is split into. With 25 values and steps 100, the bands fill
     * the lower quarter.
     */
    private int steps = 100;	// the denominator

    private Polygon polygon = new Polygon();

    // needs to register component listener to resize the polygon
    private HistoryBar(String right, String left) {
	this.rightLabel = right;
	this.leftLabel = left;
	// Registering itself means every resize rebuilds the polygon for the new size.
	this.addComponentListener(this);
    }

    /**
     * a much more convinient constructor
     *
     * @param this_steps
     *            means you can use values as % in the history
     */
    public HistoryBar(String right, String left, ArrayList this_values, int this_maxValue, int this_steps) {
	this(right, left);

	values = this_values;
	maxValue = this_maxValue;
	steps = this_steps;

	// Set the tooltip text
	if (this_steps > 0)
	    setToolTipText(values.size() + "/" + this_steps + " (" + values.size() * 100 / this_steps + "%)");
	else
	    setToolTipText("0/0 (N/A%)");

	updatePolygon();
    }

    /**
     * Generates the polygon from the current values, maxValue and the size of
     * the JComponent
     */
    private void updatePolygon() {
	// A null polygon means nothing to draw, and paint skips it. This check also keeps steps out of
	// the divisions below.
	if (values == null || values.isEmpty() || steps <= 0) {
	    polygon = null;
	} else {
	    polygon = new Polygon();

	    // Minus one keeps the shape inside the last pixel row and column.
	    int height = getHeight() - 1;
	    int width = getWidth() - 1;
	    int i = 0;
	    int y = 0;

	    // Starting at the bottom right corner lets the shape close along the right edge.
	    polygon.addPoint(width + 1, height); // to be closed,
	    for (Iterator iterator = values.iterator(); iterator.hasNext();) {
		int value = ((Integer) iterator.next()).intValue();
		// Example: value 50, maxValue 100, width 200 gives x = 101.
		int x = 1 + (int) (value * width / maxValue);
		// Two points at the same x form band i. With height 100 and steps 10, band 2 runs from y
		// 80 to y 70.
		y = height - i * height / steps;
		polygon.addPoint(x, y);

		y = height - ++i * height / steps;
		polygon.addPoint(x, y);
	    }

	    // Returns to the right edge at the top of the last band.
	    polygon.addPoint(width + 1, y);
	}

	repaint();
    }

    /**
     * @see java.awt.Component#paint(java.awt.Graphics)
     */
    @Override
    public final void paint(Graphics g) {
		if (polygon != null) {
	    g.setColor(Color.lightGray);
	    g.fillPolygon(polygon);
	    g.setColor(Color.blue);
	    g.drawPolygon(polygon);
	}

	g.setColor(Color.black);
	g.drawLine(0, 0, 0, getHeight() - 1);
	g.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1);

	Font f = g.getFont();
	FontMetrics fm = g.getFontMetrics(f);
	int half = fm.getHeight() / 2;

	if (leftLabel != null) {
	    g.drawString(this.leftLabel, 2, half + 3);
	}
	if (rightLabel != null) {
	    // Measured width, rounded up, so the label ends one pixel from the right edge.
	    int width = (int) Math.ceil(fm.getStringBounds(this.rightLabel, g).getWidth());
	    g.drawString(this.rightLabel, getWidth() - width - 1, getHeight() - half + 3);
		}
    }

    // -------- Start of implementing Component Listener
    /**
     * Only for implementing the component listener.
     */
    @Override
    public final void componentHidden(ComponentEvent e) {
    }

    /**
     * Only for implementing the component listener.
     */
    @Override
    public final void componentMoved(ComponentEvent e) {
    }

    /**
     * to update the drawning
     */
    @Override
    public final void componentResized(ComponentEvent e) {
		// Polygon coordinates depend on the component size, so they are recomputed here.
		updatePolygon();
    }

    /**
     * Only for implementing the component listener.
     */
    @Override
    public final void componentShown(ComponentEvent e) {
    }
    // -------- End of implementing Component Listener
}

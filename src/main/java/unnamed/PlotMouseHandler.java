/*
 * Handles mouse input for the plot panel. It shows the popup menu on the platform's popup trigger.
 * As the pointer moves over the canvas, it sets an HTML tooltip listing, for each series, the
 * sample nearest the pointer's x position. With 13 or more series it shows only the smallest and
 * largest x and y among those nearest samples.
 */
package unnamed;

import com.talvitec.model.core2.Data2D;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Iterator;

final class PlotMouseHandler extends MouseAdapter {

    private PlotPanel2 plot;

    PlotMouseHandler(PlotPanel2 plot) {
        this.plot = plot;
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        // The trigger is checked on both press and release because platforms differ in which of
        // the two events carries it.
        showPopupIfTriggered(e);
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        showPopupIfTriggered(e);
    }

    private void showPopupIfTriggered(MouseEvent e) {
        if (e.isPopupTrigger()) {
            plot.popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    @Override
    public final void mouseMoved(MouseEvent e) {
        // Motion events from any component other than the canvas are ignored.
        if (e.getComponent() != plot.canvas) {
            return;
        }
        float x = e.getX(), y = e.getY();

        if (x >= 0
            && x < plot.canvas.getWidth()
            && y >= 0
            && y < plot.canvas.getHeight()) {
            // Converts pixel x to plot x from the axis minimum and the pixels-per-unit scale. For
            // example, minimum 2, xScale 50 and pixel 100 give 2 + 100/50 = 4.
            double px = plot.minimum.x + x / plot.xScale;
            StringBuilder b = new StringBuilder("<html>");
            Point2D.Double c;

            if (plot.dataSet.size() < 13) {
                for (Iterator sit = plot.dataSet.iterator(); sit.hasNext();) {
                    Data2D series = (Data2D) sit.next();
                    c = series.getNearestSampleAt(px);

                    // The buffer starts as "<html>", which is six characters, so a length above 6
                    // means a line is already present and needs a break first.
                    if (b.length() > 6) {
                        b.append("<br>");
                    }

                    if (c != null) {
                        b.append("(").append(c.x).append("; ").append(c.y).append(")");
                    } else {
                        b.append(c);
                    }
                }
            } else {
                // Min and max start at opposite infinities so the first sample found replaces
                // both. If no series has a sample, they stay infinite.
                c = new Point2D.Double(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);

                Point2D.Double d = new Point2D.Double(
                    Double.NEGATIVE_INFINITY,
                    Double.NEGATIVE_INFINITY);

                for (Iterator sit = plot.dataSet.iterator(); sit.hasNext();) {
                    Data2D series = (Data2D) sit.next();
                    Point2D.Double tmp = series.getNearestSampleAt(px);

                    if (tmp != null) {
                        if (tmp.x < c.x) {
                            c.x = tmp.x;
                        }

                        if (tmp.x > d.x) {
                            d.x = tmp.x;
                        }

                        if (tmp.y < c.y) {
                            c.y = tmp.y;
                        }

                        if (tmp.y > d.y) {
                            d.y = tmp.y;
                        }
                    }
                }

                b.append("max: (").append(d.x).append("; ").append(d.y).append(")<br>");
                b.append("min: (").append(c.x).append("; ").append(c.y).append(")");
            }

            // A buffer holding only "<html>" clears the tooltip instead of showing an empty one.
            if (b.length() > 6) {
                plot.canvas.setToolTipText(b.append("</html>").toString());
            } else {
                plot.canvas.setToolTipText(null);
            }
        } else {
            plot.canvas.setToolTipText(null);
        }
    }

}

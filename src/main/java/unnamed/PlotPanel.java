/*
 * Paints the plot held in a PlotPanel2. The panel works out the plot-area height (gap) and the x
 * and y scales, then draws the horizontal grid, the x tick labels with the vertical grid, every
 * data series, the frame and an optional marker. It writes gap, xScale and yScale back into the
 * PlotPanel2 and uses its bounds and axisLine as scratch shapes. paintComponent must set gap and
 * the scales before the helpers run, because they map data to pixels using those values.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.Data2D;
import com.talvitec.model.core2.DataSet2D;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.swing.JPanel;

final class PlotPanel extends JPanel {
    private PlotPanel2 plot;

    PlotPanel(PlotPanel2 plot) {
        super(true);
        this.plot = plot;
    }

    /**
     * Draws dotted horizontal gridlines at the y ticks that FontScaler picks, skipping the first
     * tick. The loop stops once a line would come within 60% of the font ascent of the top edge.
     */
    private void drawYGrid(Graphics2D g, double step) {
        FontMetrics fontMetrics = g.getFontMetrics();
        float lineHeight = fontMetrics.getAscent() * 0.6F;

        // Same formula as in paintComponent. With gap 367 and a y range of 0 to 10, yScale is 36.6
        // px per unit.
        plot.yScale = (plot.gap - 1.0F) / (float) (plot.maximum.y - plot.minimum.y);

        double[] ticks = FontScaler.computeTicks(fontMetrics.getHeight(), plot.minimum.y, plot.maximum.y, step,
                plot.yScale, lineHeight, (double) plot.gap / 1.8D);

        for (int i = 0; i < ticks.length; i++) {
            double tick = ticks[i];

            // y grows downward, so minimum.y maps to gap minus 1 and larger values move up. In the
            // example above, a tick at 10 lands at 0.
            float y = plot.gap - 1.0F - (float) ((tick - plot.minimum.y) * plot.yScale);
            if (y < lineHeight) {
                break;
            }

            if (plot.horizontalGridToggle.isChecked()) {
                if (i > 0) {
                    g.setColor(Color.lightGray);
                    plot.axisLine.setLine(2.0D, y, getWidth(), y);
                    plot.symbols.drawDotted(g, plot.axisLine);
                }
            }
        }
    }

    /**
     * Draws a label centred under each x tick, plus a dotted vertical gridline for every tick
     * after the first. Labels sit one ascent plus 30% below the bottom of the plot area.
     */
    private void drawXTicks(Graphics2D g) {
        FontMetrics fontMetrics = g.getFontMetrics();
        float xTickOffset = fontMetrics.getAscent() * 0.3F;
        AxisFormat labelFormat = plot.style.createFormat(plot.maximum.x, plot.minimum.x, plot.xStep);
        // Half the width of the label for maximum.x. Ticks whose x passes the panel width minus
        // this value are not drawn, so the last label stays inside the panel.
        float halfLastLabelWidth = (float) fontMetrics.getStringBounds(labelFormat.formatValue(plot.maximum.x), g)
                .getWidth() / 2.0F;
        double extent = plot.maxLabelWidth(labelFormat, plot.minimum.x, plot.maximum.x);
        float y = plot.gap + (float) fontMetrics.getAscent() + xTickOffset;

        double[] tickPositions = FontScaler.computeTicks(extent, plot.minimum.x, plot.maximum.x, plot.xStep,
                plot.xScale, halfLastLabelWidth, (double) getWidth() / 2.4D);

        for (int i = 0; i < tickPositions.length; i++) {
            double tick = tickPositions[i];
            float x = (float) ((tick - plot.minimum.x) * plot.xScale);
            if (x > getWidth() - halfLastLabelWidth) {
                break;
            }

            // A tick at exactly zero is printed as "0" without going through the axis format.
            String label = tick == 0.0D ? "0" : labelFormat.formatValue(tick);

            Rectangle2D stringBounds = fontMetrics.getStringBounds(label, g);
            g.setColor(Color.black);
            // The label's left edge is clamped at 0, so a label centred near the left border is
            // pushed right instead of being cut off.
            g.drawString(label, Float.max(x - (float) stringBounds.getWidth() / 2.0F, 0.0F), y);
            if (plot.verticalGridToggle.isChecked()) {
                if (i > 0) {
                    g.setColor(Color.lightGray);
                    plot.axisLine.setLine(x, 0.0D, x, plot.gap);
                    plot.symbols.drawDotted(g, plot.axisLine);
                }
            }
        }
    }

    /**
     * Maps a data point to pixels; x is offset by one pixel from the left border. With minimum.x 0
     * and an xScale of 50, x = 2 gives 101.
     */
    private Point2D.Double toScreen(Point2D.Double point) {
        return new Point2D.Double((1.0D + (point.x - plot.minimum.x) * plot.xScale),
                (plot.gap - 1.0F - (point.y - plot.minimum.y) * plot.yScale));
    }

    /**
     * For each non-empty series, draws the fills picked by its type letters first. Then it strokes
     * the simplified screen path with the first matching stroke code, and draws markers with the
     * first matching shape code at each simplified point.
     */
    private void drawData(Graphics2D g, DataSet2D dataSet) {
        for (Iterator iterator = dataSet.iterator(); iterator.hasNext();) {
            Data2D item = (Data2D) iterator.next();
            Data2D data = item;
            if (data.isEmpty()) {
                continue;
            }

            String type = data.getType();
            // filled styles: area ('a'), bars ('b') and intervals ('i')
            if (type.indexOf('a') >= 0 || type.indexOf('b') >= 0 || type.indexOf('i') >= 0) {
                Color color = data.getColor();
                Color darker = color.darker();
                Color alphaColor;
                if (plot.brightToggle.isChecked()) {
                    // blend the fill colour towards white
                    color = new Color((int) (255.0D - 0.3D * (255 - color.getRed())),
                            (int) (255.0D - 0.3D * (255 - color.getGreen())),
                            (int) (255.0D - 0.3D * (255 - color.getBlue())));
                }

                if (plot.transparentToggle.isChecked()) {
                    // An alpha of 128 makes both the fill and the outline about half transparent.
                    alphaColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), 128);
                    darker = new Color(darker.getRed(), darker.getGreen(), darker.getBlue(), 128);
                    color = alphaColor;
                }

                if (type.indexOf('b') >= 0) {
                    double width;
                    // Bar width is the series' smallest x difference, capped at the whole x range.
                    // Each bar's left edge is at the point's x.
                    if ((width = data.getXMinDifference()) > plot.maximum.x - plot.minimum.x) {
                        width = plot.maximum.x - plot.minimum.x;
                    }

                    double barWidth = width * plot.xScale;

                    for (Iterator pointIterator = data.iterator(); pointIterator.hasNext();) {
                        Point2D.Double point = (Point2D.Double) pointIterator.next();
                        double barLeft = (point.x - plot.minimum.x) * plot.xScale;
                        // When the y range is zero, each bar fills the full plot height. Otherwise
                        // the bar runs from the baseline at minimum.y up to the point's y.
                        if (plot.minimum.y == plot.maximum.y) {
                            plot.bounds.setRect(barLeft, 0.0D, barWidth, plot.gap);
                        } else {
                            plot.bounds.setRect(barLeft,
                                    plot.gap - 1.0F - (point.y - plot.minimum.y) * plot.yScale, barWidth,
                                    (point.y - plot.minimum.y) * plot.yScale);
                        }

                        g.setColor(color);
                        g.fill(plot.bounds);
                        g.setColor(darker);
                        g.draw(plot.bounds);
                    }
                } else {
                    double barLeft;
                    double barRight;
                    if (type.indexOf('i') >= 0) {
                        // The point count must be even. An odd count makes the second next() call
                        // throw NoSuchElementException.
                        Iterator pointIterator = data.iterator();

                        // points come in pairs marking the two ends of an interval
                        while (pointIterator.hasNext()) {
                            Point2D.Double first = (Point2D.Double) pointIterator.next();
                            Point2D.Double second = (Point2D.Double) pointIterator.next();
                            barRight = (second.x - plot.minimum.x) * plot.xScale;
                            barLeft = (first.x - plot.minimum.x) * plot.xScale;
                            if (plot.minimum.y == plot.maximum.y) {
                                plot.bounds.setRect(barLeft, 0.0D, barRight - barLeft, plot.gap);
                            } else if (first.y < second.y) {
                                plot.bounds.setRect(barLeft,
                                        plot.gap - 1.0F
                                                - (second.y - plot.minimum.y) * plot.yScale,
                                        barRight - barLeft,
                                        (second.y - first.y) * plot.yScale);
                            } else {
                                plot.bounds.setRect(barLeft,
                                        plot.gap - 1.0F
                                                - (first.y - plot.minimum.y) * plot.yScale,
                                        barRight - barLeft,
                                        (first.y - second.y) * plot.yScale);
                            }

                            g.setColor(color);
                            g.fill(plot.bounds);
                            g.setColor(darker);
                            g.draw(plot.bounds);
                        }
                    } else if (type.indexOf('a') >= 0) {
                        Path2D.Double path;
                        (path = plot.createPath(data))
                                .lineTo((data.getMaximum().x - plot.minimum.x) * plot.xScale,
                                        plot.gap - 1.0F);
                        path.lineTo((data.getMinimum().x - plot.minimum.x) * plot.xScale,
                                plot.gap - 1.0F);
                        path.closePath();
                        g.setColor(color);
                        g.fill(path);
                        g.setColor(darker);
                        g.draw(path);
                    }
                }
            }

            g.setColor(data.getColor());
            // Points are turned into screen coordinates through toScreen before simplifying, so
            // both the stroke and the markers use pixel positions.
            List simplified = (new PathSimplifier((Function<Point2D.Double, Point2D.Double>) this::toScreen))
                    .simplify(data);
            char markStyle = '\0';
            char[] codes;
            int codeCount = (codes = PlotMarkers.strokeCodes).length;

            // Only the first stroke code found in the type string is drawn. If there is none, no
            // line is stroked.
            for (int i = 0; i < codeCount; ++i) {
                char code;
                if (type.indexOf(code = codes[i]) >= 0) {
                    PlotMarkers.drawStroked(g, code, plot.createPath(simplified));
                    break;
                }
            }

            codes = PlotMarkers.shapeCodes;
            codeCount = codes.length;

            for (int i = 0; i < codeCount; ++i) {
                char code;
                if (type.indexOf(code = codes[i]) >= 0) {
                    markStyle = code;
                    break;
                }
            }

            // A zero markStyle means the type has no shape code, so no markers are drawn for this
            // series.
            if (markStyle == 0) {
                continue;
            }

            Iterator pointIterator = simplified.iterator();

            while (pointIterator.hasNext()) {
                Point2D.Double point = (Point2D.Double) pointIterator.next();
                plot.symbols.drawShape(g, point.x, point.y, markStyle);
            }
        }
    }

    /**
     * Each paint recomputes gap and both scales from the current size, so resizing needs no extra
     * bookkeeping.
     */
    @Override
    public final void paintComponent(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics;
        Map desktopHints;
        // The desktop font hints are added first; the two hints below then force antialiasing on
        // for shapes and text.
        if ((desktopHints = (Map) Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints")) != null) {
            g.addRenderingHints(desktopHints);
        }

        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        super.paintComponent(graphics);
        // Two text lines are kept free below the plot for the tick labels and the axis label. A
        // 400 px panel with a 16 px font height gives a gap of 367.
        plot.gap = this.getHeight() - 1 - 2 * g.getFontMetrics().getHeight();
        String xLabel;
        if (this.plot.logXAction.isChecked()) {
            xLabel = "log " + this.plot.dataSet.getXLabel();
        } else {
            xLabel = this.plot.dataSet.getXLabel();
        }

        FontMetrics fontMetrics = g.getFontMetrics();
        Rectangle2D labelBounds = fontMetrics.getStringBounds(xLabel, g);
        g.setColor(Color.black);
        g.drawString(xLabel, (float) (getWidth() - labelBounds.getWidth()) / 2.0F,
                (float) (getHeight() - fontMetrics.getDescent()));
        plot.yScale = (plot.gap - 1.0F) / (float) (plot.maximum.y - plot.minimum.y);
        plot.xScale = (float) (plot.canvas.getWidth() - 1) / (float) (plot.maximum.x - plot.minimum.x);
        // Nothing but the axis label is drawn when either scale is zero or negative, for example
        // when the panel is too short for the plot area or a range is reversed.
        if (!(plot.xScale <= 0.0F)) {
            if (!(plot.yScale <= 0.0F)) {
                // The line width grows with the font scale, so at a scale of 2 lines are 2 px
                // wide.
                g.setStroke(new BasicStroke(1.0F * Main.mainOptions.fontScale));
                this.drawYGrid(g, plot.yStep);
                this.drawXTicks(g);
                this.drawData(g, plot.dataSet);
                g.setColor(Color.black);
                plot.bounds.setRect(0.0D, 0.0D, (double) (this.getWidth() - 1), (double) plot.gap);
                g.draw(plot.bounds);
                // A marker at exactly 0 is not drawn, even when hasMarker is set.
                if (plot.hasMarker && plot.marker != 0.0D) {
                    // dashed vertical marker line with a small triangle below the plot area
                    Path2D.Double markerLine = new Path2D.Double();
                    double markerX = (plot.marker - plot.minimum.x) * plot.xScale;
                    markerLine.moveTo(markerX, 0.0D);
                    // (maximum.y - minimum.y) × yScale equals gap minus 1, so the dashed line
                    // spans the full height of the plot area.
                    markerLine.lineTo(markerX, (double) (plot.maximum.y * plot.yScale
                            - plot.minimum.y * plot.yScale));
                    markerLine.closePath();
                    g.setColor(Color.BLACK);
                    // 9-pixel dashes with equal gaps, butt caps and bevel joins.
                    g.setStroke(new BasicStroke(1.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0F, new float[] { 9.0F }, 0.0F));
                    g.fill(markerLine);
                    g.draw(markerLine);
                    g.setColor(Color.GREEN);
                    double baseY = plot.gap;
                    // A green triangle, 8 px wide and 5 px tall, points up at the marker's x, 2 px
                    // below the frame.
                    g.fillPolygon(new int[] { (int) markerX - 4, (int) markerX, (int) markerX + 4 },
                            new int[] { (int) baseY + 2 + 5, (int) baseY + 2, (int) baseY + 2 + 5 }, 3);
                }
            }
        }
    }
}

/*
 * Swing panel that plots a DataSet2D. It has a central canvas, a y-axis side panel, a title label,
 * a legend of titled series, a comments panel, and a popup menu of display, export and locale
 * actions. The constructor computes the axis range, builds these parts and wires one shared mouse
 * handler. Helper classes read its fields (scales, minimum, steps, data set, popup menu) to draw
 * and to answer mouse events. addPlot swaps in a new data set and recomputes the range before
 * repainting.
 */
package unnamed;

import static java.lang.Math.abs;
import static java.lang.Math.floor;
import static java.lang.Math.max;
import static java.lang.Math.min;

import com.talvitec.model.core2.Data2D;
import com.talvitec.model.core2.DataSet2D;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class PlotPanel2 extends JPanel implements PlotTab {

    /** Smallest range an axis may have. */
    private static final double epsilon = 1e-16;

    protected final Frame frame;

    protected DataSet2D dataSet;

    /**
     * Marker set used to draw legend icons and returned by getMarkers.
     */
    public PlotMarkers symbols = new PlotMarkers();

    protected Rectangle2D.Double bounds = new Rectangle2D.Double();

    protected Line2D.Double axisLine = new Line2D.Double();

    /**
     * Reused by every createPath call, so a returned path is valid only until the next call.
     */
    private Path2D.Double path = new Path2D.Double();

    /** size of space around plot */
    protected float gap;

    /** amount of pixels for every unit in the plot */
    protected float xScale, yScale;

    /** Power-of-10 step of each axis, in plot coordinates. */
    protected double xStep, yStep;

    /** Minimum value of each axis, in plot coordinates. */
    protected Point2D.Double minimum = new Point2D.Double();

    /** Maximum value of each axis, in plot coordinates. */
    protected Point2D.Double maximum = new Point2D.Double();

    protected JPopupMenu popupMenu = null;

    protected JLabel titleLabel = null;
    private JPanel legendPanel = null;
    private JPanel commentsPanel = null;

    protected String title = null;

    private String status;

    /**
     * setScale stores a value in marker and sets this flag; reset clears only the flag and keeps
     * the old value.
     */
    protected boolean hasMarker = false;

    protected double marker = 0;

    AxisFormatFactory style = new AxisFormatFactory();

    /**
     * Shared by legend and comment labels. REMAINDER width puts each label on its own row, aligned
     * to the line start and stretched horizontally with 3-pixel side insets.
     */
    private static GridBagConstraints labelConstraints = new GridBagConstraints(
        GridBagConstraints.RELATIVE,
        GridBagConstraints.RELATIVE,
        GridBagConstraints.REMAINDER,
        1,
        1,
        0,
        GridBagConstraints.LINE_START,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 3, 0, 3),
        0,
        0);

    /**
     * A single handler serves the canvas for clicks and motion, and the panel itself for clicks.
     */
    private MouseAdapter mouseHandler = new PlotMouseHandler(this);

    private AbstractAction exportPlotAction = new ExportPlotAction(this, "Plot");

    private AbstractAction exportCsvAction = new ExportCsvAction(this, "Comma Separated Values");

    ToggleAction brightToggle = new ToggleAction(this, "Bright", false);

    ToggleAction transparentToggle = new ToggleAction(this, "Transparent", false);

    ToggleAction horizontalGridToggle = new ToggleAction(this, "Horizontal grid", true);

    ToggleAction verticalGridToggle = new ToggleAction(this, "Vertical grid", true);

    /**
     * Both log toggles start unchecked; the constructor copies their state into the data set.
     */
    ToggleAction logXAction = new LogXAction(this, "Log10 X");

    ToggleAction logYAction = new LogYAction(this, "Log10 Y");

    /**
     * These initializers run before the constructor body, while frame and dataSet are still null.
     */
    private JPanel sidePanel = new YAxisPanel(this);

    protected JPanel canvas = new PlotPanel(this);

    @Override
    public final void setTitle2(String title) {
        dataSet.setTitle(title);
        titleLabel.setText(title);
    }

    @Override
    public final PlotMarkers getMarkers() {
        return symbols;
    }

    @Override
    public final void setXLabel(String xlbl) {
        dataSet.setXLabel(xlbl);
        repaint();
    }

    @Override
    public final void setYLabel(String ylbl) {
        dataSet.setYLabel(ylbl);
        repaint();
    }

    /**
     * Every element must be a String; each becomes one plain-font label on its own row.
     */
    public static JPanel createCommentPanel(ArrayList comments) {
        JPanel panel = new JPanel(new GridBagLayout());

        for (Iterator it = comments.iterator(); it.hasNext();) {
            JLabel label = new JLabel((String) it.next());
            label.setFont(label.getFont().deriveFont(Font.PLAIN));
            panel.add(label, labelConstraints);
        }

        return panel;
    }

    /**
     * Must run after titleLabel, legendPanel and commentsPanel exist, because the visibility
     * toggles are built on those components.
     */
    private JPopupMenu createPopupMenu() {
        JPopupMenu menu = new JPopupMenu();
        JMenu areas = new JMenu("Areas");

        menu.add(areas);
        areas.add(brightToggle.getMenuItem());
        areas.add(transparentToggle.getMenuItem());

        JMenu show = new JMenu("Show");

        menu.add(show);
        show.add((new VisibilityToggleAction("Title", titleLabel)).checkBoxItem);
        show.add((new VisibilityToggleAction("Legend", legendPanel)).checkBoxItem);
        show.add((new VisibilityToggleAction("Comments", commentsPanel)).checkBoxItem);
        show.add(horizontalGridToggle.getMenuItem());
        show.add(verticalGridToggle.getMenuItem());

        JMenu export = new JMenu("Export");
        menu.add(export);
        export.add(exportPlotAction);
        export.add(exportCsvAction);

        String[] locales = new String[] {Locale.getDefault().getDisplayLanguage(), Locale.US.getDisplayLanguage()};
        menu.add(new LocaleChangeListener(this, "Numeric locale", locales));

        return menu;
    }

    /** Create a plot panel to show the given data.
     * <p>This panel may have legend, title, and comments.
     * @param frame is the owner frame.
     * @param series is the data set to plot.
     */
    public PlotPanel2(Frame frame, DataSet2D series) {
        AffineTransform xform = new AffineTransform();
        this.frame = frame;
        this.dataSet = series;

        // Sets minimum, maximum and both axis steps from the data set before any part is built.
        computeBounds();

        // The plot title starts as the data set's title. ExportPlotAction uses it as the default
        // file name, and a successful export replaces it with the file's name.
        title = this.dataSet.title;
        final Color bg = Color.white;
        setBackground(bg);
        setLayout(new BorderLayout());

        // create title
        titleLabel = new JLabel(this.dataSet.getTitle(), JLabel.CENTER);
        Font font = titleLabel.getFont();
        font = font.deriveFont(font.getSize2D() * 1.25f);
        titleLabel.setFont(font);

        // add canvas
        canvas.setBackground(bg);
        canvas.addMouseListener(mouseHandler);
        canvas.addMouseMotionListener(mouseHandler);

        // add Legend
        legendPanel = new JPanel(new GridBagLayout());
        legendPanel.setBackground(bg);
        // Fills the legend before it is added to the layout.
        repaintPlot();

        add(legendPanel, BorderLayout.EAST);
        add(sidePanel, BorderLayout.WEST);
        add(titleLabel, BorderLayout.NORTH);
        add(canvas, BorderLayout.CENTER);

        // add comments
        commentsPanel = createCommentPanel(this.dataSet.getComments());
        commentsPanel.setBackground(bg);
        add(commentsPanel, BorderLayout.SOUTH);
        // Pushes the toggles' initial state into the data set so the two agree from the start.
        this.dataSet.setLogX(logXAction.isChecked());
        this.dataSet.setLogY(logYAction.isChecked());
        // The popup menu is built last because its visibility items need the title, legend and
        // comments components.
        popupMenu = createPopupMenu();
        addMouseListener(mouseHandler);
    }

    @Override
    public final void repaintPlot() {

        // The legend is rebuilt from scratch on each call, so repeated calls never duplicate
        // labels.
        legendPanel.removeAll();

        for (Iterator sit = dataSet.iterator(); sit.hasNext();) {
            Data2D series = (Data2D) sit.next();
            String title = series.getTitle();

            // Series with no title get no legend entry.
            if (title == null || title.length() == 0) {
                continue;
            }

            JLabel label = new JLabel(series.getTitle());
            Font font = label.getFont().deriveFont(Font.PLAIN);
            label.setFont(font);
            FontMetrics metrics = label.getFontMetrics(font);
            // The icon is one pixel taller than the font ascent and 1.6 times as wide. For
            // example, ascent 11 gives a height of 12 and a width of 19.
            int height = metrics.getAscent() + 1;

            // find symbol for legend
            final String type = series.getType();
            // The first code in PlotMarkers' array order that occurs in the type string is chosen,
            // not the first in the string; 0 means no code matched.
            char fillType = 0;
            char fillPaint = 0;

            for (char c : PlotMarkers.shapeCodes) {
                if (type.indexOf(c) >= 0) {
                    fillType = c;

                    break;
                }
            }

            for (char c : PlotMarkers.strokeCodes) {
                if (type.indexOf(c) >= 0) {
                    fillPaint = c;

                    break;
                }
            }

            label.setIcon(symbols.createIcon(series.getColor(), fillType, fillPaint, (int) (height * 1.6), height, true));
            legendPanel.add(label, labelConstraints);

        }

        // Re-lays out the panel after the legend labels change.
        validate();

    }

    /**
     * NaN coordinates are reported on standard error but are still added to the path.
     */
    protected final Path2D.Double createPath(Iterable it) {
        boolean first = true;
        path.reset();

        for (Iterator pit = it.iterator(); pit.hasNext();) {
            Point2D.Double c = (Point2D.Double) pit.next();

            if (Double.isNaN(c.x) || Double.isNaN(c.y)) {
                System.err.println("Bad coordinate: x=" + c.x + " y=" + c.y);
            }

            if (first) {
                path.moveTo(c.x, c.y);
                first = false;
            } else {
                path.lineTo(c.x, c.y);
            }
        }

        return path;
    }

    private void computeBounds() {

        minimum = dataSet.getMinimum();
        maximum = dataSet.getMaximum();

        // Each bound is clamped to plus or minus a quarter of Float.MAX_VALUE, so infinite bounds
        // also become finite.
        minimum.x = min(max(minimum.x, -(Float.MAX_VALUE / 4)), Float.MAX_VALUE / 4);
        minimum.y = min(max(minimum.y, -(Float.MAX_VALUE / 4)), Float.MAX_VALUE / 4);
        maximum.x = min(max(maximum.x, -(Float.MAX_VALUE / 4)), Float.MAX_VALUE / 4);
        maximum.y = min(max(maximum.y, -(Float.MAX_VALUE / 4)), Float.MAX_VALUE / 4);

        // A flat y range is widened. Near zero, the maximum becomes epsilon. Otherwise each bound
        // moves 10% outward: both 5 give 4.5 to 5.5, and both -5 give -5.5 to -4.5.
        if (maximum.y - minimum.y < epsilon) {
            if (abs(maximum.y) < epsilon) {
                maximum.y = epsilon;
            } // arbitrary range to 0
            else {
                maximum.y = (maximum.y > 0)
                    ? maximum.y * 1.1
                    : maximum.y * 0.9;
                minimum.y = (minimum.y > 0)
                    ? minimum.y * 0.9
                    : minimum.y * 1.1;
            }
        }

        if (maximum.x - minimum.x < epsilon) {
            if (abs(maximum.x) < epsilon) {
                maximum.x = epsilon;
            } // arbitrary range to 0
            else {
                maximum.x = (maximum.x > 0)
                    ? maximum.x * 1.1
                    : maximum.x * 0.9;
                minimum.x = (minimum.x > 0)
                    ? minimum.x * 0.9
                    : minimum.x * 1.1;
            }
        }

        // A series whose type contains 'b' pushes the x maximum to its largest x plus its smallest
        // x spacing. If that spacing is infinite, one millionth of its largest x is used.
        for (Iterator sit = dataSet.iterator(); sit.hasNext();) {
            Data2D series = (Data2D) sit.next();
            final String type = series.getType();

            if (type.indexOf('b') >= 0) {
                double diff = series.getXMinDifference();

                if (diff == Double.POSITIVE_INFINITY) {
                    diff = series.getMaximum().x * 1E-6;
                }

                if (series.getMaximum().x + diff > maximum.x) {
                    maximum.x = series.getMaximum().x + diff;
                }
            }
        }

        assert maximum.x >= minimum.x;
        assert maximum.y >= minimum.y;

        // adjust step to power-of-10
        xStep = Math.pow(10.0, Math.ceil(Math.log10(maximum.x - minimum.x) - 3));
        yStep = Math.pow(10.0, Math.ceil(Math.log10(maximum.y - minimum.y) - 3));

        // Minimums snap down to a multiple of their step, so 3.7 with step 1 becomes 3. The y
        // maximum gets ten steps of headroom, and the x maximum is left as is.
        minimum.x = floor(minimum.x / xStep) * xStep;
        minimum.y = floor(minimum.y / yStep) * yStep;
        maximum.y += 10.0 * yStep;
    }

    /**
     * Returns the pixel width of the wider of the two formatted values in the panel's current
     * font.
     */
    final float maxLabelWidth(AxisFormat f, double a, double b) {
        FontMetrics metrics = getFontMetrics(getFont());
        String sa = f.formatValue(a);
        String sb = f.formatValue(b);

        return (float) Math.max(metrics.stringWidth(sa), metrics.stringWidth(sb));
    }

    @Override
    public final void refresh() {
        // Hides the title and rebuilds the popup menu, which creates fresh visibility toggles for
        // the current components.
        titleLabel.setVisible(false);
        popupMenu = createPopupMenu();
    }

    @Override
    public final void setCaption(String status) {
        this.status = status;
    }

    @Override
    public final String getCaption() {
        return status;
    }

    @Override
    public final void addPlot(DataSet2D series) {
        // The new data set replaces the current one. Bounds are recomputed before the canvas and
        // legend repaint so that drawing uses the new range.
        dataSet = series;
        computeBounds();
        canvas.repaint();
        repaintPlot();
    }

    @Override
    public final void setScale(double scale) {
        // Stores the marker value and repaints only the canvas; hasMarker stays set until reset.
        marker = scale;
        hasMarker = true;
        canvas.repaint();
    }

    @Override
    public final void reset() {
        // Clears only the flag; no repaint is requested here.
        hasMarker = false;
    }
}

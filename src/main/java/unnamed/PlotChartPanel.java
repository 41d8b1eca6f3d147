/*
 * Shows a DataSet2D as an XY chart in a Swing chart panel and adds a theme submenu to the panel's
 * popup menu. rebuildDatasets turns each Data2D into a series, choosing by letters in its type
 * string: plain lines share dataset 0, while area and bar plots each get their own dataset and
 * renderer. It also builds the legend by hand from distinct titles. The theme field is read by
 * both rebuildDatasets, for axis colours, and applyTheme, for title, backgrounds and legend. The
 * menu items route through actionPerformed, which swaps the theme and then calls both again.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.Data2D;
import com.talvitec.model.core2.DataSet2D;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItem;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.LegendItemSource;
import org.jfree.chart.annotations.XYLineAnnotation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.SeriesRenderingOrder;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public final class PlotChartPanel extends ChartPanel implements PlotTab
{
    // Visual styling
    private PlotMarkers style = new PlotMarkers();
    /**
     * Data source reread on every rebuild; addPlot replaces it.
     */
    private DataSet2D dataSet;
    /**
     * Kept only for the tab getter; it is never drawn on the chart.
     */
    private String caption;

    // Theme
    private FontScaler theme = FontScaler.defaultTheme();

    // Mouse cursor
    private XYLineAnnotation cursorLine;

    // ========================================================================
    public PlotChartPanel(DataSet2D dataSet)
    {
        // Chart inside panel
        super(
            new JFreeChart(
                dataSet.getTitle(),
                JFreeChart.DEFAULT_TITLE_FONT,
                new XYPlot(),
                true
        ));

        // Data
        this.dataSet = dataSet;

        //Settings
        setMouseZoomable(true);
        // Forward order draws datasets in ascending index, so area and bar datasets added after
        // dataset 0 are painted over the line plots.
        getChart().getXYPlot().setSeriesRenderingOrder(SeriesRenderingOrder.FORWARD);
        getChart().getXYPlot().setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);

        // Supplies the menu labels; a key missing from the bundle throws MissingResourceException.
        ResourceBundle localizer = Main.LOCALE;

        // Popup menu
        getPopupMenu().addSeparator();
        // This local menu shadows the theme field for the rest of the constructor; the FontScaler
        // field is still what applyTheme reads.
        JMenu theme;
        getPopupMenu().add(theme = new JMenu(localizer.getString("m_pc_theme")));
        // Groups the three radio items so only one theme is shown selected; the reset item stays
        // outside the group.
        ButtonGroup optionsTheme = new ButtonGroup();
        JMenuItem i1;
        theme.add(i1 = new JMenuItem(localizer.getString("m_pc_theme_reset")));
        // Each action command must match a case string in actionPerformed or the click only
        // reaches the superclass.
        i1.setActionCommand("ResetTheme");
        i1.addActionListener(this);
        theme.addSeparator();

        JMenuItem i2;
        // Preselected because the theme field starts as the default theme.
        theme.add(i2 = new JRadioButtonMenuItem(localizer.getString("m_pc_theme_ui"), true));
        optionsTheme.add(i2);
        i2.setActionCommand("DefaultTheme");
        i2.addActionListener(this);

        JMenuItem i3;
        theme.add(i3 = new JRadioButtonMenuItem(localizer.getString("m_pc_theme_light")));
        optionsTheme.add(i3);
        i3.setActionCommand("LightTheme");
        i3.addActionListener(this);

        JMenuItem i4;
        theme.add(i4 = new JRadioButtonMenuItem(localizer.getString("m_pc_theme_dark")));
        optionsTheme.add(i4);
        i4.setActionCommand("DarkTheme");
        i4.addActionListener(this);

        // Rebuild runs first because it creates the axes and legend source that the theme colours
        // go onto.
        rebuildDatasets();
        applyTheme();
    }

    // ========================================================================
    private void rebuildDatasets()
    {
        // Clear all datasets
        for (int i = 0; i < getChart().getXYPlot().getDatasetCount(); ++i)
            getChart().getXYPlot().setDataset(i, null);

        // Graph object for coloring
        LegendItemCollection legendItems = new LegendItemCollection();

        // Current dataset
        XYSeriesCollection datasets = new XYSeriesCollection();
        // Lines are on and shapes off for every series by default; applyPlotSpecifier turns
        // markers on per series.
        XYLineAndShapeRenderer render = new XYLineAndShapeRenderer(true, false);
        // Installed before the loop so area and bar datasets always get indices after this shared
        // line dataset.
        getChart().getXYPlot().setDataset(0, datasets);
        getChart().getXYPlot().setRenderer(0, render);

        // Add each plot to it
        int counter = 0;
        // counter gives each series a 1-based key from its position in dataSet, including skipped
        // items, so keys differ; the third Data2D gets key 3.
        for (Iterator<?> it = dataSet.iterator(); it.hasNext(); )
        {
            Data2D d = (Data2D) it.next();
            counter++;

            // Add legend item
            if (!d.getTitle().equals(""))
            {
                // Keeps one legend entry per distinct non-empty title, in first-seen order. This
                // runs before the type check, so skipped "i" items still get a legend label.
                boolean exists = false;
                for (int i = 0; i < legendItems.getItemCount(); i++)
                    if (legendItems.get(i).getLabel().equals(d.getTitle()))
                    {
                        exists = true;
                        break;
                    }

                if (!exists)
                    legendItems.add(new LegendItem(d.getTitle()));
            }

            // Skip special dataset
            if (d.getType().contains("i"))
                continue;

            // Single dataset objects
            if (d.getType().contains("a"))
            {
                final XYSeriesCollection dataModel = new XYSeriesCollection();
                final XYAreaRenderer renderer = new XYAreaRenderer();
                // A new area plot takes the next free dataset index; having its own renderer is
                // why its colour is set on series 0.
                final int n = getChart().getXYPlot().getDatasetCount();

                getChart().getXYPlot().setDataset(n, dataModel);
                getChart().getXYPlot().setRenderer(n, renderer);

                // XYSeries sorts added points by x by default, so the drawing order follows x
                // rather than the input order.
                final XYSeries series = new XYSeries(counter);
                series.setDescription(d.getTitle());

                for (Iterator<?> it2 = d.iterator(); it2.hasNext(); )
                {
                    Point2D.Double pt = (Point2D.Double) it2.next();
                    series.add(pt.getX(), pt.getY());
                }

                dataModel.addSeries(series);
                renderer.setSeriesPaint(0, d.getColor());
            }
            else if (d.getType().contains("b"))
            {
                final XYSeriesCollection dataModel = new XYSeriesCollection();
                final XYBarRenderer renderer = new XYBarRenderer();

                final int n = getChart().getXYPlot().getDatasetCount();
                getChart().getXYPlot().setDataset(n, dataModel);
                getChart().getXYPlot().setRenderer(n, renderer);

                final XYSeries series = new XYSeries(counter);
                series.setDescription(d.getTitle());
                for (Iterator<?> it2 = d.iterator(); it2.hasNext(); )
                {
                    Point2D.Double pt = (Point2D.Double) it2.next();
                    series.add(pt.getX(), pt.getY());
                }
                dataModel.addSeries(series);

                // The collection was just created, so this index is always 0.
                renderer.setSeriesPaint(
                    dataModel.getSeriesCount() - 1,
                    d.getColor()
                );

                // Set bar width
                double width = d.getArg();
                // -1 keeps automatic bar width; any other value, e.g. 0.5, fixes each bar to 0.5
                // x-axis units.
                if (width != -1)
                {
                    dataModel.setAutoWidth(false);
                    dataModel.setIntervalWidth(width);
                }
            }
            else
            {
                // Convert point list to series
                XYSeries series = new XYSeries(counter);
                series.setDescription(d.getTitle());
                for (Iterator<?> it2 = d.iterator(); it2.hasNext(); )
                {
                    Point2D.Double pt = (Point2D.Double) it2.next();
                    series.add(pt.getX(), pt.getY());
                }
                // The series index here in the shared collection is also its index in the shared
                // renderer.
                datasets.addSeries(series);

                // Set custom parameters
                int n = datasets.getSeriesCount() - 1;
                render.setSeriesPaint(n, d.getColor());
                // Every character of the type string is passed on; a type such as "lp" gives a
                // solid line with dot markers.
                applyPlotSpecifier(d.getType(), n, render);

                // Add to legend
                for (int i = 0; i < legendItems.getItemCount(); i++)
                {
                    // Restyles the legend entry whose label matches the title. When several line
                    // plots share a title, the last one processed sets the final look. Area and
                    // bar entries keep the default LegendItem styling.
                    if (legendItems.get(i).getLabel().equals(d.getTitle()))
                    {
                        // A 20-unit horizontal segment centred on the item is used as the legend
                        // line.
                        legendItems.get(i).setLine(new Line2D.Double(-10.0, 0.0, 10.0, 0.0));
                        legendItems.get(i).setLineVisible(true);

                        // Without a stroke or marker, the entry shows a plain colour fill.
                        // Otherwise it copies the stroke and/or marker, and a transparent fill
                        // hides the box when there is no marker.
                        if (render.getSeriesStroke(n) == null && render.getSeriesShape(n) == null)
                            legendItems.get(i).setFillPaint(d.getColor());
                        else
                        {
                            if (render.getSeriesStroke(n) != null)
                            {
                                legendItems.get(i).setLinePaint(render.getSeriesPaint(n));
                                legendItems.get(i).setLineStroke(render.getSeriesStroke(n));
                            }

                            if (render.getSeriesShape(n) != null)
                            {
                                legendItems.get(i).setShape(render.getSeriesShape(n));
                                legendItems.get(i).setFillPaint(render.getSeriesPaint(n));
                            }
                            else
                                legendItems.get(i).setFillPaint(new Color(0, 0, 0, 0));
                        }

                        // Titles are unique in the collection, so at most one entry can match.
                        break;
                    }
                }
            }
        }

        // Styling
        final NumberAxis xAxis = new NumberAxis(dataSet.getXLabel());
        // Half-percent margins with no forced zero let the x-axis fit the data; points spanning
        // 100 to 200 do not stretch the axis to 0.
        xAxis.setLowerMargin(0.005);
        xAxis.setUpperMargin(0.005);
        xAxis.setAutoRangeStickyZero(false);
        xAxis.setAutoRangeIncludesZero(false);

        // The y-axis keeps NumberAxis defaults, which include zero in its auto range.
        final NumberAxis yAxis = new NumberAxis(dataSet.getYLabel());
        // New axes replace any labels set through setXLabel or setYLabel and clear any zoom,
        // because they auto-range afresh.
        getChart().getXYPlot().setDomainAxis(xAxis);
        getChart().getXYPlot().setRangeAxis(yAxis);

        LegendItemSource[] sources = new LegendItemSource[1];
        sources[0] = new LegendItemsSource(legendItems);
        // The legend shows only this hand-built collection, not the items the renderers would
        // generate.
        getChart().getLegend().setSources(sources);

        // Axis colours are set here because the axes are recreated on every rebuild and applyTheme
        // does not touch them.
        getChart().getXYPlot().getDomainAxis().setLabelPaint(theme.axisPaint);
        getChart().getXYPlot().getDomainAxis().setTickLabelPaint(theme.axisPaint);
        getChart().getXYPlot().getRangeAxis().setLabelPaint(theme.axisPaint);
        getChart().getXYPlot().getRangeAxis().setTickLabelPaint(theme.axisPaint);
    }

    // ========================================================================
    private void applyPlotSpecifier(String spec, int n, XYLineAndShapeRenderer render)
    {
        // Characters apply in order, so a later stroke letter overrides an earlier one and a later
        // marker letter overrides an earlier marker. All markers are drawn outlined. An empty spec
        // leaves the renderer defaults.
        for (char c : spec.toCharArray())
            switch (c)
            {
                // Strokes come from static PlotMarkers fields, while marker shapes come from this
                // panel's own style instance.
                case 'm' -> render.setSeriesStroke(n, PlotMarkers.dottedStroke);
                case 'k' -> render.setSeriesStroke(n, PlotMarkers.dashStroke);
                case 'n' -> render.setSeriesStroke(n, PlotMarkers.dashDotStroke);
                case 'l' -> render.setSeriesStroke(n, PlotMarkers.solidStroke);
                case 'p' -> {
                    render.setSeriesShapesVisible(n, true);
                    render.setSeriesShapesFilled(n, false);
                    render.setSeriesShape(n, style.dot);
                }
                case 'r' -> {
                    render.setSeriesShapesVisible(n, true);
                    render.setSeriesShapesFilled(n, false);
                    render.setSeriesShape(n, style.square);
                }
                case 'c' -> {
                    render.setSeriesShapesVisible(n, true);
                    render.setSeriesShapesFilled(n, false);
                    render.setSeriesShape(n, style.circle);
                }
                case 'd' -> {
                    render.setSeriesShapesVisible(n, true);
                    render.setSeriesShapesFilled(n, false);
                    render.setSeriesShape(n, style.diamond);
                }
                case 'u' -> {
                    render.setSeriesShapesVisible(n, true);
                    render.setSeriesShapesFilled(n, false);
                    render.setSeriesShape(n, style.triangleDown);
                }
                case 't' -> {
                    render.setSeriesShapesVisible(n, true);
                    render.setSeriesShapesFilled(n, false);
                    render.setSeriesShape(n, style.triangleUp);
                }
                case 'w' -> {
                    render.setSeriesShapesVisible(n, true);
                    render.setSeriesShapesFilled(n, false);
                    render.setSeriesShape(n, style.triangleRight);
                }
                case 'v' -> {
                    render.setSeriesShapesVisible(n, true);
                    render.setSeriesShapesFilled(n, false);
                    render.setSeriesShape(n, style.triangleLeft);
                }
                // Unknown letters are only printed to standard output; the rest of the spec is
                // still applied.
                default -> System.out.println("Unknown plot specifier: '" + c + "'");
            }
    }

    // ========================================================================
    @Override
    public final void actionPerformed(ActionEvent ae)
    {
        // The superclass handles the panel's built-in popup commands first; commands with no case
        // here do nothing more.
        super.actionPerformed(ae);
        switch (ae.getActionCommand())
        {
            case "ResetTheme" ->
            {
                // Keeps the current theme but rebuilds from dataSet, which discards axis label
                // edits and zoom.
                rebuildDatasets();
                applyTheme();
            }
            case "DefaultTheme" ->
            {
                theme = FontScaler.defaultTheme();
                rebuildDatasets();
                applyTheme();

            }
            case "LightTheme" ->
            {
                // Built once on first use and cached in a static field shared by every panel;
                // other FontScaler settings keep their defaults.
                if (FontScaler.lightTheme == null)
                {
                    FontScaler.lightTheme = new FontScaler();
                    FontScaler.lightTheme.titlePaint = Color.BLACK;
                    FontScaler.lightTheme.axisPaint = Color.BLACK;
                    FontScaler.lightTheme.legendItemPaint = Color.BLACK;
                    FontScaler.lightTheme.legendBackground = Color.WHITE;
                    FontScaler.lightTheme.plotBackground = Color.WHITE;
                    FontScaler.lightTheme.chartBackground = Color.WHITE;
                }

                theme = FontScaler.lightTheme;
                // A rebuild is needed because axis colours are applied only in rebuildDatasets.
                rebuildDatasets();
                applyTheme();
            }
            case "DarkTheme" ->
            {
                if (FontScaler.darkTheme == null)
                {
                    FontScaler.darkTheme = new FontScaler();
                    FontScaler.darkTheme.titlePaint = Color.WHITE;
                    FontScaler.darkTheme.axisPaint = Color.WHITE;
                    FontScaler.darkTheme.legendItemPaint = Color.WHITE;
                    FontScaler.darkTheme.legendBackground = Color.BLACK;
                    FontScaler.darkTheme.plotBackground = Color.BLACK;
                    FontScaler.darkTheme.chartBackground = Color.BLACK;
                }

                theme = FontScaler.darkTheme;
                rebuildDatasets();
                applyTheme();
            }
        }
    }

    // ========================================================================
    private void applyTheme()
    {
        // Needs a non-null title; the constructor creates one from the data set title.
        getChart().getTitle().setPaint(theme.titlePaint);

        getChart().getPlot().setBackgroundPaint(theme.plotBackground);
        getChart().setBackgroundPaint(theme.chartBackground);

        getChart().getLegend().setBackgroundPaint(theme.legendBackground);
        getChart().getLegend().setItemPaint(theme.legendItemPaint);
    }


    // ========================================================================
    // ========================================================================
    // Main Tab functionality
    // ========================================================================
    // ========================================================================

    // 1 - Runtime methods
    @Override
    public final void refresh() { getChart().setTitle(""); }
    @Override
    public final void setCaption(String caption) { this.caption = caption; }
    @Override
    public final String getCaption() { return caption; }
    @Override
    public final void reset() { }

    // 2 - Tab functions
    @Override
    public final void addPlot(DataSet2D plot)
    {
        // Replaces the current data set rather than adding to it, then redraws everything from it.
        this.dataSet = plot;

        rebuildDatasets();
    }

    @Override
    public final void setScale(double scale)
    {
        // Cursor stuff
        if (cursorLine != null) getChart().getXYPlot().removeAnnotation(cursorLine);

        // Reads the y range at call time, so the line spans the visible range as it is now and
        // does not follow later rescaling.
        double yMin = getChart().getXYPlot().getRangeAxis().getRange().getLowerBound();
        double yMax = getChart().getXYPlot().getRangeAxis().getRange().getUpperBound();

        // The cursor is a vertical line at x = scale; the previous one is removed first so only
        // one cursor is shown.
        cursorLine = new XYLineAnnotation(scale, yMin, scale, yMax);
        getChart().getXYPlot().addAnnotation(cursorLine);
    }

    @Override
    public final void setTitle2(String title)
    {
        // refresh later clears this title to an empty string.
        getChart().setTitle(title);
    }

    @Override
    public final PlotMarkers getMarkers()
    {
        // Returns the live style, so shape changes made through it apply on the next rebuild.
        return style;
    }

    @Override
    public final void setXLabel(String s)
    {
        // Lasts only until the next rebuild recreates the axis from dataSet's label.
        getChart().getXYPlot().getDomainAxis().setLabel(s);
    }

    @Override
    public final void setYLabel(String s)
    {
        getChart().getXYPlot().getRangeAxis().setLabel(s);
    }

    @Override
    public final void repaintPlot()
    {
        // Does a full rebuild, resetting axes, legend and series styles, rather than just a
        // repaint.
        rebuildDatasets();
    }

}

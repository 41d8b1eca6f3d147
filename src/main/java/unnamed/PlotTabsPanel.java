/*
 * Keeps a tabbed pane in step with a PlotModel. On each change notification it merges the trace
 * trajectories and horizon data into one data set, then walks the open tabs. Each tab whose
 * caption still names a plot is refreshed from that data set, and the others are removed. Plot
 * titles without a tab get a new, selected tab. setModel must run before the model fires, because
 * changed reads the stored model without a null check.
 */
package unnamed;

import com.talvitec.model.core2.Data2D;
import com.talvitec.model.core2.DataSet2D;

import java.awt.Component;
import java.awt.geom.Point2D;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * A tab panel displaying all plots.
 */

public class PlotTabsPanel extends JPanel implements ChangeListener2 {

    private PlotModel model;
    public JTabbedPane tabs = new JTabbedPane();

    /** Creates a new instance of PlotTabsPanel */
    public PlotTabsPanel() {
        add(tabs);
    }

    /**
     * Registers this panel as a listener on the model, so changed runs on every later notification
     * from it.
     */
    public final void setModel(PlotModel model) {
        this.model = model;
        model.listeners.add(ChangeListener2.class, this);
    }

    @Override
    public void changed() {

        DataSet2D dataSet = null;

        final PlotModel model = this.model;
        final DataSet2D globalTrajectory;

        // Without trajectory data the merged set stays null, and each plot builds its data set
        // from null.
        if (model.trajectoryData == null) {
            globalTrajectory = null;
        } else {
            // One empty series is created per entry of trajectoryData, in the same order, so
            // series j here lines up with series j of every trajectory and of horizonData.
            final DataSet2D set = new DataSet2D("Horizons", "#time", "Value");
            for (Iterator it = model.trajectoryData.iterator(); it.hasNext();) {
                Data2D argData = (Data2D) it.next();
                set.addData(argData.getTitle(), argData.getType(), argData.getColor());
            }
            // only every second trace element carries a trajectory
            for (int i = 1; i < model.concreteTrace.getSize(); i += 2) {
                final DataSet2D cd;
                if ((cd = model.concreteTrace.traceElementAt(i).getTrajectory()) != null) {
                    // A trajectory must hold at least as many series as the template; any series
                    // past set.size() are ignored.
                    assert (cd.size() >= set.size());
                    for (int j = 0; j < set.size(); j++) {
                        for (Iterator it = cd.getData(j).iterator(); it.hasNext();) {
                            Point2D.Double point = (Point2D.Double) it.next();
                            set.getData(j).addSample(point.x, point.y);
                        }
                    }
                }
            }
            // Horizon samples are appended after all trace samples, so they come last in each
            // series.
            if (model.horizonData != null) {
                assert(model.horizonData.size() >= set.size());
                for (int i = 0; i < set.size(); i++) {
                    for (Iterator it = model.horizonData.getData(i).iterator(); it.hasNext();) {
                        Point2D.Double point = (Point2D.Double) it.next();
                        set.getData(i).addSample(point.x, point.y);
                    }
                }
            }
            globalTrajectory = set;
        }
        dataSet = globalTrajectory;


        // With no plots the whole panel is hidden and the existing tabs are left as they are.
        if (model.plotsByTitle.isEmpty()) {
            setVisible(false);
        } else {
            setVisible(true);

            // Holds the captions of tabs already present; only titles missing from it get a new
            // tab below.
            final Set kept = new HashSet();

            for (int i = 0; i < tabs.getTabCount(); i++) {
                final PlotTab tab = (PlotTab) tabs.getComponentAt(i);
                final PlotBuilder plot = model.getPlot(tab.getCaption());
                kept.add(tab.getCaption());
                if (plot == null) {
                    // The removal shifts later tabs down one index, so i-- makes the loop visit
                    // the tab that moved into slot i. For example, removing tab 1 of 3 moves the
                    // old tab 2 to index 1, which is checked next.
                    tabs.remove(i--);
                } else {
                    tab.addPlot(plot.buildDataSet(dataSet));
                    tab.refresh();
                    // The header is rebuilt on every change so that it shows the plot's current
                    // name.
                    tabs.setTabComponentAt(i, new TabHeader(plot, model));
                }
            }

            for (String name : (List<String>) model.plotTitles) {
                if (!kept.contains(name)) {
                    final PlotBuilder plot = model.getPlot(name);
                    PlotTab tab = FontScaler.createPlotPanel(null, plot.buildDataSet(dataSet));
                    tab.reset();
                    // the caption keeps the model's key of the plot
                    tab.setCaption(plot.title);
                    tabs.addTab(plot.name, (Component) tab);
                    tab.setTitle2(plot.title);
                    tab.refresh();
                    tabs.setTabComponentAt(tabs.indexOfComponent((Component) tab), new TabHeader(plot, model));
                    // Each new tab is selected in turn, so after several additions the last one
                    // added is shown.
                    tabs.setSelectedComponent((Component) tab);
                }
            }
            updateUI();
        }
    }
}

package unnamed;

import java.awt.EventQueue;

import javax.swing.JScrollPane;

public class GanttPaneTag extends JScrollPane {
    /**
     * The main area of the Gantt chart that contains all the bars
     */
    public GanttPanel chart;
    /**
     * The thin column at the left side of the Gantt chart of row 'labels'
     */
    public RowHeaderView rowHeader;
    /**
     * The thin row at the top of the Gantt chart of time 'labels'
     */
    public TimeHeaderView timeRuler;
    
    /**
     * Not a validate root: the pane's height follows its rows, so the panel around it is laid out
     * again when they change.
     */
    @Override
    public boolean isValidateRoot() {
        return false;
    }

    /**
     * Repaint the entire Gantt Chart
     */
    public final void refresh() {
        // Event dispatch thread only. Reloads the bars and repaints both headers.
        assert EventQueue.isDispatchThread();
        chart.reload();
        rowHeader.repaint();
        timeRuler.repaint();
    }

    /**
     * Reload the Model in all the sub-components 
     */
	public final void setData(GanttModel model) {
	    // The chart's model must be set before resetZoom, because syncZoom goes through the chart
	    // and also needs a non-null timeRuler.
	    chart.model = model;
        chart.resetZoom();
        rowHeader.model = model;
        timeRuler.model = model;
	}

	/**
	 * Synchronize every part of the Gantt chart that needs to be zoomed with zoom in the chart
	 */
	public final void syncZoom() {
		// The ruler scale follows the chart zoom so that time labels match bar positions.
		timeRuler.setScale(chart.zoom.doubleValue());
		chart.setZoom(chart.zoom);
	}
	
}

/*
 * Action that sets the chart zoom so the chart fits the width of its viewport.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JViewport;

final class FitToViewportAction extends AbstractAction {
	private GanttTab owner;

	FitToViewportAction(GanttTab owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		GanttPanel chart = owner.ganttPane.chart;
		// The cast needs the chart's direct parent to be a JViewport; any other parent throws
		// ClassCastException.
		int iw = ((JViewport) chart.getParent()).getWidth();
		chart.zoom = chart.zoomForWidth(iw);
		// The preferred size is recomputed from the new zoom before the scroll pane syncs to it.
		chart.updatePreferredSize();
		chart.scrollPane.syncZoom();
	}
}

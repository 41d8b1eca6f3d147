/*
 * Action that calls the chart's zoomBy with true, where StopAutoTimeAction passes false.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class StartAutoTimeAction extends AbstractAction {
	private GanttTab owner;

	StartAutoTimeAction(GanttTab owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.ganttPane.chart.zoomBy(true);
	}
}

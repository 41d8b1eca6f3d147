/*
 * Action that calls the chart's zoomBy with false, where StartAutoTimeAction passes true.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class StopAutoTimeAction extends AbstractAction {
	private GanttTab owner;

	StopAutoTimeAction(GanttTab owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.ganttPane.chart.zoomBy(false);
	}
}

/*
 * Action driven by a check box menu item that keeps the chart's visibility and the stored
 * auto-open option in step with the item.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

/** Shows or hides the gantt chart */
final class ToggleGanttChartAction extends AbstractAction {
	private GanttTab owner;

	ToggleGanttChartAction(GanttTab owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Called before ganttPaneParent and ganttPane are used below.
		owner.ganttPaneLoader.get();
		// The event source must be a JCheckBoxMenuItem, or this cast throws ClassCastException.
		boolean isSelected = ((JCheckBoxMenuItem) e.getSource()).getState();
		owner.ganttPaneParent.setVisible(isSelected);
		Main.mainOptions.autoOpenGanttChart = isSelected;
		owner.ganttPane.refresh();
	}
}

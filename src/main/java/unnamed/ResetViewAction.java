/*
 * Action that hands the event to the owner's applyStrategy, with no checks of its own.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ResetViewAction extends AbstractAction {
	private GanttTab owner;

	ResetViewAction(GanttTab owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.applyStrategy();
	}
}

/*
 * Action that moves the owner's selection to list index 0.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class FirstStepAction extends AbstractAction {
	private GanttTab owner;

	FirstStepAction(GanttTab owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Does nothing on an empty trace or when the selected step is negative.
		if (owner.traceModel.getSize() != 0 && owner.getSelectedStep() >= 0)
			owner.selectIndex(0);
	}
}

/*
 * Action that selects the last list index of the owner's trace model.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class LastStepAction extends AbstractAction {
	private GanttTab owner;
	
	LastStepAction(GanttTab owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Skips the call when the last index is already the selected step.
		if (owner.getSelectedStep() != owner.traceModel.getSize() - 1)
			owner.selectIndex(owner.traceModel.getSize() - 1);
	}
}

/*
 * Action that flips the owner's hideUnchanged flag and redraws the variable tree for the current
 * state.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toggle changed/all for variabletree */
final class ToggleVariableAction extends AbstractAction {
	private VerificationTab owner;

	ToggleVariableAction(VerificationTab owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The flag is flipped first so that showConstraints gets the new setting.
		owner.hideUnchanged = !owner.hideUnchanged;
		owner.variableTree.showConstraints(owner.currentState, owner.hideUnchanged);
	}
}

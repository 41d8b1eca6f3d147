package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Wrapper around other Actions to substitute in the source of the
 * event with the view that last had focus.
 */
final class CommandActionWrapper extends AbstractAction {
	private EditorTransferHandler owner;
	private Action action;
	private String name;
	
	CommandActionWrapper(EditorTransferHandler owner, Action action) {
		this.owner = owner;
		this.action = action;
		this.name = (String)this.action.getValue(Action.NAME);
	}
	

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The last focused view, when known, becomes the event source, so the wrapped action works
		// on that view rather than on the menu or button.
		Object owner = (this.owner.focusOwner != null? this.owner.focusOwner : e.getSource());
		// The command string is the wrapped action's name, read once when the wrapper is built.
		ActionEvent ex = new ActionEvent(owner, e.getID(), name, e.getWhen(), e.getModifiers());
		action.actionPerformed(ex);
	}

}

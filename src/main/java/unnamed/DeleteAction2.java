/*
 * Clears the selection in whichever component the owning transfer handler records as focused, by
 * putting an empty string over selected text or running a transfer component's cleanup.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

import org.syntax.jedit.JEditTextArea;

/** 
 * Delete current selection/current component.
 */
@SuppressWarnings("serial")
final class DeleteAction2 extends AbstractAction {
	private EditorTransferHandler owner;

	DeleteAction2( EditorTransferHandler owner ) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed( ActionEvent e ) {
		// Any other focus owner, including null, matches no branch, so the action then does
		// nothing.
		if ( owner.focusOwner instanceof JTextComponent ) {
			((JTextComponent) owner.focusOwner).replaceSelection( "" );
		} else if ( owner.focusOwner instanceof JEditTextArea ) {
			((JEditTextArea) owner.focusOwner).setSelectedText( "" );
		} else if ( owner.focusOwner instanceof TransferComponent ) {
			((TransferComponent) owner.focusOwner).cleanup();
		}
	}
}

/*
 * Swing action for an editor dialog's cancel button and Escape key that disposes the dialog
 * without applying edits.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelAction2 extends AbstractAction {
	CancelAction2(final EditorDialog dialog, final String label) {
		super(label);
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		dialog.dispose();
	}

	private EditorDialog dialog;
}

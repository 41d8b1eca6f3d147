/*
 * Swing action for the dialog's OK button that applies the edits to the element and then disposes
 * the dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class OkAction2 extends AbstractAction {
	OkAction2(final EditorDialog dialog, final String label) {
		super(label);
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		dialog.applyChanges();
		dialog.dispose();
	}

	private EditorDialog dialog;
}

/*
 * Disposes an editor dialog when its window is closing, without applying edits; the dialog does
 * nothing on close itself.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseListener extends WindowAdapter {
	DialogCloseListener(final EditorDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void windowClosing(final WindowEvent event) {
		dialog.dispose();
	}
	
	private EditorDialog dialog;
}

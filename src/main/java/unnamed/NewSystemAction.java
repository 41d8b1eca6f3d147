/*
 * Starts a new system in the main window once confirmDiscardChanges agrees; a false answer leaves
 * the current system untouched.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class NewSystemAction extends AbstractAction {
	private SystemInspector mainWindow;

	NewSystemAction(SystemInspector mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (mainWindow.confirmDiscardChanges()) {
			mainWindow.newSystem();
		}
	}
}

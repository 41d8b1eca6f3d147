/*
 * Redoes the last undone step of the main window's command manager; while no manager is set the
 * action does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RedoAction extends AbstractAction {
	private SystemInspector mainWindow;

	RedoAction(SystemInspector mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (mainWindow.commandManager != null) {
			mainWindow.commandManager.redo();
		}
	}
}

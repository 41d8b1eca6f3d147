/*
 * Saves through the main window's saveSystem with false, the flag that the save-as action sets to
 * true.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SaveSystemAction extends AbstractAction {
	private SystemInspector mainWindow;

	SaveSystemAction(SystemInspector mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		mainWindow.saveSystem(false);
	}
}

/*
 * Calls the main window's saveSystem with true, where the plain save action passes false for the
 * same flag.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SaveSystemAsAction extends AbstractAction {
	private SystemInspector mainWindow;

	SaveSystemAsAction(SystemInspector mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		mainWindow.saveSystem(true);
	}
}

/*
 * Hands exiting over to the main window's exitApplication and keeps no state of its own.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ExitAction extends AbstractAction {
	private SystemInspector mainWindow;

	ExitAction(SystemInspector mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		mainWindow.exitApplication();
	}
}

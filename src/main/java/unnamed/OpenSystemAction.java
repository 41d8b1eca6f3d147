/*
 * Asks to discard unsaved changes, then opens the file chooser in the program's current directory
 * and loads the chosen file as the system; declining either the prompt or the chooser changes
 * nothing.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class OpenSystemAction extends AbstractAction {
	private SystemInspector mainWindow;

	OpenSystemAction(SystemInspector mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (mainWindow.confirmDiscardChanges()) {
			mainWindow.openChooser.setDirectory(Main.getCurrentDir());
			if (mainWindow.openChooser.openFile(SystemInspector.messages.getString("si_openSystem"))) {
				mainWindow.openSystem(mainWindow.openChooser.selectedFile);
			}
		}
	}
}

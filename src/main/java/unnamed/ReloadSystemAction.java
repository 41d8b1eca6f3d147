/*
 * Reopens the system through the same openSystem call the open action uses, with the file taken
 * from the document's "#file" property.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

/**
 * Reads the current model file again, after unsaved changes are resolved.
 */
final class ReloadSystemAction extends AbstractAction {
	private SystemInspector mainWindow;

	ReloadSystemAction(SystemInspector mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		File file = (File) mainWindow.getCurrentDocument().getPropertyValue("#file");
		// The null test runs first, so a document without a file reloads nothing and the user is
		// never asked to discard.
		if (file != null && mainWindow.confirmDiscardChanges()) {
			mainWindow.openSystem(file);
		}
	}
}

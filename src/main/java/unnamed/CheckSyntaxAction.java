package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to compile the current document on the engine and list its problems.
 */
final class CheckSyntaxAction extends AbstractAction {
	private SystemInspector mainWindow;

	CheckSyntaxAction(SystemInspector mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Checking the syntax is done by uploading the current system to the engine.
		mainWindow.uploadCurrentSystem();
	}
}

package unnamed;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;

/**
 * Opens the dialog that edits the engine connections.
 */
final class EngineConfigAction extends AbstractAction {
	private SystemInspector mainWindow;

	EngineConfigAction(SystemInspector mainWindow) {
		this.mainWindow = mainWindow;
	}

	/**
	 * The dialog gets its own list, so adding or removing rows leaves the engine's map as it is.
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// The dialog is modal and shows itself.
		new ConnectionsDialog(mainWindow, new ArrayList(mainWindow.engine.getConnections().values()));
	}
}

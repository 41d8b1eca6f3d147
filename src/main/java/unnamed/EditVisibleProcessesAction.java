package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that lets the selected simulator tab edit its visible processes.
 */
final class EditVisibleProcessesAction extends AbstractAction {
	private SystemInspector mainWindow;

	EditVisibleProcessesAction(SystemInspector mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// Does nothing when no tab is selected or the selected tab is not a simulator tab.
		if (mainWindow.tabs.getSelectedComponent() instanceof SimulatorTabBase) {
			((SimulatorTabBase) mainWindow.tabs.getSelectedComponent()).editVisibleProcesses();
		}
	}
}

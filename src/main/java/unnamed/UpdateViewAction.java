/*
 * Action that asks the selected main-window tab to update its view when that tab is a simulator
 * tab; with any other tab selected it does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that updates the view of the selected simulator tab.
 */
final class UpdateViewAction extends AbstractAction {
	private SystemInspector mainWindow;

	UpdateViewAction(SystemInspector mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		if (mainWindow.tabs.getSelectedComponent() instanceof SimulatorTabBase) {
			((SimulatorTabBase) mainWindow.tabs.getSelectedComponent()).updateView();
		}
	}
}

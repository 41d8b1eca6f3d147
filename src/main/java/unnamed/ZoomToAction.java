package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Zooms the active tab to the level given as the action command, e.g. "1" for 100%.
 */
final class ZoomToAction extends AbstractAction {
	private SystemInspector mainWindow;

	ZoomToAction(SystemInspector mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The command must be a decimal number; anything else throws NumberFormatException here.
		mainWindow.activeTab.zoom(Double.parseDouble(e.getActionCommand()));
	}
}

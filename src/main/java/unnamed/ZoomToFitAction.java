/*
 * Asks the main window's currently active tab to zoom so that its content fits the view.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ZoomToFitAction extends AbstractAction {
	private SystemInspector mainWindow;

	ZoomToFitAction(SystemInspector mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		mainWindow.activeTab.zoomToFit();
	}
}

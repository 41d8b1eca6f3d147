package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Zooms the active tab of the main window in or out.
 */
final class TabZoomAction extends AbstractAction {
	private SystemInspector mainWindow;
	private boolean zoomIn;

	TabZoomAction(SystemInspector mainWindow, boolean zoomIn) {
		this.mainWindow = mainWindow;
		this.zoomIn = zoomIn;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The direction is fixed at construction. The zoom goes to whichever tab is active when
		// the action fires.
		if (zoomIn) {
			mainWindow.activeTab.zoomIn();
		} else {
			mainWindow.activeTab.zoomOut();
		}
	}
}

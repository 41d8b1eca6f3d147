/*
 * Swing action that clears the visited heat map checkbox on the main window, then has the
 * verification tab recompute its coverage display.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to uncheck the visited heat map option.
 */
final class ClearHeatmapAction extends AbstractAction {
	private SystemInspector mainWindow;

	ClearHeatmapAction(SystemInspector mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		mainWindow.markVisitedHeatmap.setSelected(false);
		mainWindow.verificationTab.updateCoverage();
	}
}

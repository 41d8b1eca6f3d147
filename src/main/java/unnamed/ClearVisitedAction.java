/*
 * Swing action that clears the mark visited checkbox on the main window, then has the verification
 * tab recompute its coverage display.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to uncheck the mark visited option.
 */
final class ClearVisitedAction extends AbstractAction {
	private SystemInspector mainWindow;

	ClearVisitedAction(SystemInspector mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		mainWindow.markVisited.setSelected(false);
		mainWindow.verificationTab.updateCoverage();		
	}
}

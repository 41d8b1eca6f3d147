/*
 * Turns on every label kind of the view menu for the active tab, so the check marks and the
 * display agree.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

/**
 * Ticks every label item of the view menu and shows those labels.
 */
final class ShowAllLabelsAction extends AbstractAction {
	private SystemInspector mainWindow;

	ShowAllLabelsAction(SystemInspector mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		JCheckBoxMenuItem[] items = {mainWindow.showSelectionItem, mainWindow.showGuardItem,
			mainWindow.showSyncItem, mainWindow.showUpdateItem, mainWindow.showInvariantItem,
			mainWindow.showExponentialRateItem, mainWindow.showProbabilityItem, mainWindow.showCommentsItem};
		for (JCheckBoxMenuItem item : items) {
			item.setSelected(true);
			// setSelected fires no action event, so the tab is told directly, keyed by the item's
			// action command.
			mainWindow.activeTab.setSelectedItem(item.getActionCommand(), true);
		}
	}
}

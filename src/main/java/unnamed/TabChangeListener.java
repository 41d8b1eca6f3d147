package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Makes the newly selected tab of the main window the active one: zoom state, command manager
 * and template actions follow it.
 */
final class TabChangeListener implements ChangeListener {
	private SystemInspector mainWindow;

	TabChangeListener(SystemInspector mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		SystemTab tab = (SystemTab) mainWindow.tabs.getSelectedComponent();
		// A cleared selection, or selecting the active tab again, changes nothing.
		if (tab == null || tab == mainWindow.activeTab) {
			return;
		}
		// The zoom listener leaves the old tab before the switch, so only the active tab reports
		// zoom changes.
		mainWindow.activeTab.removePropertyChangeListener(mainWindow.zoomListener);
		mainWindow.activeTab.deactivate();
		mainWindow.activeTab = tab;
		tab.addPropertyChangeListener(mainWindow.zoomListener);
		tab.update();
		// The zoom actions follow what the new tab supports.
		mainWindow.setZoomEnabled(tab.isCanZoom());
		mainWindow.setZoomToFitEnabled(tab.isCanZoomToFit());
		mainWindow.updateCommandManager();
		mainWindow.updateTemplateActions();
	}
}

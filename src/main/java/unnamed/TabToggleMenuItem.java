/*
 * View menu check item that shows or hides one SystemTab in the main window's tabbed pane
 * according to its checked state.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

/**
 * An item in the View menu to toggle a tab on and off.
 */
final class TabToggleMenuItem extends JCheckBoxMenuItem implements ActionListener {
	private SystemTab panel;
	private SystemInspector mainWindow;

	public TabToggleMenuItem(SystemInspector mainWindow, SystemTab tab) {
		// The check box starts cleared, whether or not the tab is already in the pane.
		super(tab.getTitle(), tab.getIcon(), false);
		this.mainWindow = mainWindow;
		this.panel = tab;
		addActionListener(this);
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		setSelected(isSelected());
		if (isSelected()) {
			// Checking appends the tab at the end of the pane using its own title, icon and
			// tooltip; unchecking removes it.
			mainWindow.tabs.addTab(panel.getTitle(), panel.getIcon(), panel, panel.getToolTip());
		} else {
			mainWindow.tabs.remove(panel);
		}
	}
}

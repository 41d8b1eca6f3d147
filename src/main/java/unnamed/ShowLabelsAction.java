package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * Shows or hides one kind of label, named by the action command of the menu item.
 */
final class ShowLabelsAction extends AbstractAction {
	private SystemInspector mainWindow;

	ShowLabelsAction(SystemInspector mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The source must be a button, or the cast fails. Its new tick decides show or hide.
		boolean selected = ((AbstractButton) e.getSource()).isSelected();
		mainWindow.activeTab.setSelectedItem(e.getActionCommand(), selected);
	}
}

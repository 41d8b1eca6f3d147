package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to open a file listed in the recent files menu.
 */
final class RecentFileAction extends AbstractAction {
	private RecentFileMenuItem item;

	RecentFileAction(RecentFileMenuItem item) {
		this.item = item;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The file is read at click time, so a later setFile changes what this item opens.
		item.mainWindow.openRecentFile(item.file);
	}
}

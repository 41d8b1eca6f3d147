package unnamed;

import java.io.File;

import javax.swing.JMenuItem;

/**
 * An item in the recent files menu. Each item has a number and a file name.
 */
final class RecentFileMenuItem extends JMenuItem {
	File file = null;
	final SystemInspector mainWindow;

	public RecentFileMenuItem(SystemInspector mainWindow) {
		this.mainWindow = mainWindow;
		addActionListener(new RecentFileAction(this));
	}

	public final void setFile(String path, int i) {
		file = new File(path);
		setText(i + ". " + file.getName());
		setToolTipText(file.getPath());
		// Items 1 to 9 use their own digit as mnemonic, item 10 uses '0', and later items get
		// none.
		if (i < 10) {
			setMnemonic(Integer.toString(i).charAt(0));
		} else {
			if (i == 10) {
				setMnemonic('0');
			} else {
				setMnemonic(0);
			}
		}
	}
}

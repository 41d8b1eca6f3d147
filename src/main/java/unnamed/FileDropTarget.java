/*
 * Opens the first dropped file whose name ends with the given extension, once the main window
 * confirms that unsaved changes may be discarded.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/**
 * Opens a model file dropped on the main window, after unsaved changes are resolved.
 */
final class FileDropTarget extends DropTarget {
	private SystemInspector mainWindow;
	private String extension;

	FileDropTarget(SystemInspector mainWindow, String extension) {
		this.mainWindow = mainWindow;
		this.extension = extension;
	}

	@Override
	public final synchronized void drop(DropTargetDropEvent evt) {
		try {
			evt.acceptDrop(DnDConstants.ACTION_COPY);
			List<?> files = (List<?>) evt.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			for (Object o : files) {
				File file = (File) o;
				// Only the first matching file counts: the loop stops even when the user declines.
				if (file.getName().endsWith(extension)) {
					if (mainWindow.confirmDiscardChanges()) {
						mainWindow.openSystem(file);
					}
					break;
				}
			}
			evt.dropComplete(true);
		} catch (Exception e) {
			// Any failure, such as data that is not a file list, reports the drop as failed.
			evt.dropComplete(false);
		}
	}
}

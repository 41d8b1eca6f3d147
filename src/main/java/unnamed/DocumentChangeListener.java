package unnamed;

import com.talvitec.plugin.Repository;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Follows the document of the editor: when another document is put in place, the actions that
 * need a document are enabled and the undo history follows the new one.
 */
final class DocumentChangeListener implements PropertyChangeListener {
	private SystemInspector mainWindow;

	DocumentChangeListener(SystemInspector mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent evt) {
		// UPDATED events are ignored: the document stays the same one.
		if (Repository.ChangeType.REPLACED.name().equals(evt.getPropertyName())) {
			// A null new value means no document, so the actions that need one are disabled.
			mainWindow.setDocumentLoaded(evt.getNewValue() != null);
			mainWindow.updateCommandManager();
		}
	}
}

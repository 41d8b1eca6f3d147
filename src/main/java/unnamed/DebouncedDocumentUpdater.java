package unnamed;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.DocumentChangedDebounced;

/** Debounced listener that passes a copy of the changed document to the inspector. */

@SuppressWarnings("serial")
final class DebouncedDocumentUpdater extends DocumentChangedDebounced {
	 private EditorTab window;
	 private SystemInspector updater;
	
	DebouncedDocumentUpdater(EditorTab tab, SystemInspector inspector) {
		// 400 is the debounce delay passed to DocumentChangedDebounced.
		super(400);
		window = tab;
		updater = inspector;

	}

	public final void documentChanged() {
		try {
			// A clone is uploaded, not the live document.
			updater.uploadToServer((Document) window.getDocument().clone());
		} catch (CloneNotSupportedException e) {
			// The checked clone failure is rethrown unchecked, since documentChanged declares
			// none.
			throw new RuntimeException(e);
		}
	}
}

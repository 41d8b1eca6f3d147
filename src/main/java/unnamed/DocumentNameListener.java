/*
 * Puts the name of the loaded document in the window title, with the program's short version after
 * it.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;

/**
 * Shows the name of the loaded document in the window title.
 */
final class DocumentNameListener extends AbstractEventListener {
	private SystemInspector mainWindow;

	DocumentNameListener(SystemInspector mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public final void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
		// A null name leaves only the short version; a name such as "plant" gives "plant - "
		// followed by the short version.
		mainWindow.setTitle(newValue == null ? Main.getShortVersion() : newValue + " - " + Main.getShortVersion());
	}
}

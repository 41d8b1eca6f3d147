/*
 * Settings listener that coalesces change events into one deferred applySettings call on the event
 * queue, guarded by the owner's refreshPending flag.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.EngineSettings;
import com.talvitec.model.core2.Property;

import javax.swing.SwingUtilities;

final class SettingsRefreshListener extends AbstractEventListener {
	SettingsRefreshListener(OptionsPopup owner) {
		this.owner = owner;
	}

	private OptionsPopup owner;

	public final void propertyChanged(final Property source, final String name, final Object old, final Object value) {
		// The event source's parent is taken as the settings, and events without a parent are
		// ignored.
		final EngineSettings sr = (EngineSettings)source.getParent();
		if (sr != null && !owner.refreshPending) {
			owner.refreshPending = true;
			SwingUtilities.invokeLater(() -> {
				// The flag is cleared before applying, so changes made during the rebuild schedule
				// another refresh.
				owner.refreshPending = false;
				owner.applySettings(sr);
			});
		}
	}
}

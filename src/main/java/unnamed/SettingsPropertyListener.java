/*
 * Element listener that, when the "settings" property changes, moves the refresh listener from the
 * old settings object to the new one and hands the new one to the popup.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.EngineSettings;
import com.talvitec.model.core2.Property;

final class SettingsPropertyListener extends AbstractEventListener {
	SettingsPropertyListener(OptionsPopup owner) {
		this.owner = owner;
	}

	private OptionsPopup owner;

	public final void propertyChanged(Property source, String property, Object oldValue, Object newValue) {
		if ("settings".equals(property)) {
			final EngineSettings s = (EngineSettings)oldValue;
			if (s != null) {
				s.removeListener(owner.settingsListener);
			}
			final EngineSettings settingsObj = (EngineSettings)newValue;
			// A null new value only detaches the listener; the popup keeps its current settings.
			if (settingsObj != null) {
				settingsObj.addListener(owner.settingsListener);
				owner.setSettings(settingsObj);
			}
		}
	}
}

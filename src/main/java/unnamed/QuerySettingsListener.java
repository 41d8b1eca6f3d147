/*
 * Reacts to a query's "settings" property change by showing the edited options icon when the new
 * value is non-null, and the plain icon otherwise.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;

final class QuerySettingsListener extends AbstractEventListener {
    private QueryEditor panel;

    QuerySettingsListener(QueryEditor panel) {
        this.panel = panel;
    }

    // listen to settings property
    public final void propertyChanged(Property property, String message, Object old, Object cur) {
        if ("settings".equals(message)) {
            panel.updateOptionsIcon(cur != null);
        }
    }
}

/*
 * Copies a changed formula or comment value of the current query into the matching text area, for
 * example after undo. Properties are matched by identity, and syncEnabled is cleared meanwhile so
 * the document listener ignores the text change.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;

final class QueryTextSyncListener extends AbstractEventListener {
    private QueryEditor panel;

    QueryTextSyncListener(QueryEditor panel) {
        this.panel = panel;
    }

    // Update text areas on query change.
    @Override
    public final void propertyChanged(Property property, String message, Object old, Object cur) {
        if (!panel.syncEnabled) return;
        panel.syncEnabled = false;
        if (panel.query.getFormulaProperty() == property) panel.formulaEditor.setText(cur.toString());
        else if (panel.query.getCommentProperty() == property) panel.commentEditor.setText(cur.toString());
        panel.syncEnabled = true;
    }
}

/*
 * Model listener that reruns both the global and the local search whenever a property changes.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;

final class FindRefreshListener
extends AbstractEventListener {
    private EditorTab window;

    FindRefreshListener(EditorTab tab) {
        this.window = tab;
    }

    public final void propertyChanged(Property property, String string, Object object, Object object2) {
        // Changes to the match-holding property are ignored, since applying search results writes
        // that property and would otherwise start another search.
        if (string.equals("#findOccurrences")) {
            return;
        }
        this.window.globalFindDialog.runSearch();
        this.window.localFindDialog.runSearch();
    }
}

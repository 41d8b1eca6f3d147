package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

// Gaining focus makes the next text edit start a new command instead of merging
final class QueryEditorFocusListener extends FocusAdapter {
    private QueryEditor panel;

    QueryEditorFocusListener(QueryEditor panel) {
        this.panel = panel;
    }

    @Override
    public final void focusGained(FocusEvent e) {
        panel.canMerge = false;
    }
}

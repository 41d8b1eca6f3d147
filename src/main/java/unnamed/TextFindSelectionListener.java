/*
 * Keeps a text editor's selection in step with find results for the element currently set. It acts
 * only when that element is a property whose value is a string. New results either collapse the
 * selection or, when the editor lacks focus, ask the find panel to show the first match at or
 * after the selection start. Selecting a match highlights its span only when the match belongs to
 * that element.
 */
package unnamed;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;

import java.util.ArrayList;

public final class TextFindSelectionListener
extends FindListener {
    private Element element;
    private FindReplacePanel findPanel;
    private TextComponentHost editor;

    TextFindSelectionListener(TextComponentHost textComponentHost, FindReplacePanel findReplacePanel) {
        this.editor = textComponentHost;
        this.findPanel = findReplacePanel;
    }

    @Override
    public final void updateResults(ArrayList arrayList) {
        if (!this.isStringProperty()) {
            return;
        }
        if (arrayList.isEmpty()) {
            // With no matches, the selection collapses to its start and the caret stays in place.
            this.editor.select(this.editor.getSelectionStart(), this.editor.getSelectionStart());
            return;
        }
        // While the editor has focus, its selection is left as it is.
        if (!this.editor.hasFocus()) {
            int n = 0;
            // Picks the first match starting at or after the selection start, falling back to
            // index 0. For example, matches at 5, 20 and 40 with the selection at 25 pick index 2.
            for (int i = 0; i < arrayList.size(); ++i) {
                if (((Occurrence)arrayList.get(i)).start < this.editor.getSelectionStart()) continue;
                n = i;
                break;
            }
            this.findPanel.showMatch(n);
        }
    }

    @Override
    public final void selectOccurrence(Occurrence occurrence) {
        if (!this.isStringProperty()) {
            return;
        }
        if (occurrence.property == this.element) {
            int n = occurrence.start;
            int n2 = occurrence.end;
            this.editor.select(n, n2);
        }
    }

    @Override
    public final void setElement(Element element) {
        this.element = element;
    }

    private boolean isStringProperty() {
        return this.element != null && this.element instanceof Property && ((Property)this.element).getValue() instanceof String;
    }
}

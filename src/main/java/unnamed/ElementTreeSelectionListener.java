/*
 * Reacts to selection in the find results tree. Picking a match marks it in the global find panel
 * and moves the navigation tree to the element that owns the match; in property mode it also
 * selects the matched span in the property editor. Picking an element node only navigates to that
 * element.
 */
package unnamed;

import com.talvitec.model.core2.Element;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

final class ElementTreeSelectionListener
implements TreeSelectionListener {
    private EditorTab window;

    ElementTreeSelectionListener(EditorTab tab) {
        this.window = tab;
    }

    @Override
    public final void valueChanged(TreeSelectionEvent treeSelectionEvent) {
        Object object = treeSelectionEvent.getPath().getLastPathComponent();
        // Selecting the results root changes nothing.
        if (this.window.findResultsModel.getRoot() == object) {
            return;
        }
        if (object instanceof Occurrence) {
            Element element;
            Occurrence occurrence = (Occurrence)object;
            this.window.globalFindDialog.selectMatch(occurrence);
            object = element = occurrence.getOwner();
            // Navigation is skipped when the owner is already the current selection.
            if (this.window.selectionModel.current != object) {
                this.window.navTreeView.selectElement((Element)object);
            }
            // In property mode the match's start and end offsets become the property editor's
            // selection.
            if (this.window.propertyMode) {
                int n = occurrence.start;
                int n2 = occurrence.end;
                this.window.propertyEditor.select(n, n2);
            }
        } else if (object instanceof Element && this.window.selectionModel.current != object) {
            object = (Element)object;
            this.window.navTreeView.selectElement((Element)object);
        }
    }
}

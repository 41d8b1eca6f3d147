/*
 * Moves the popup list's selection one row down, wrapping from the last row to the first, and
 * scrolls it into view.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class NextAction extends AbstractAction {
    private SuggestionPopup popup;

    NextAction(SuggestionPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        int selectedIndex = popup.list.getSelectedIndex();
        // With no selection the index is -1, so this selects row 0; with 4 rows, row 3 wraps to
        // (3+1)%4 = 0.
        selectedIndex = (selectedIndex + 1) % popup.list.getModel().getSize();

        popup.list.setSelectedIndex(selectedIndex);
        popup.list.ensureIndexIsVisible(selectedIndex);
    }
}

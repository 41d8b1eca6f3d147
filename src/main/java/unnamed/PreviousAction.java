/*
 * Moves the popup list's selection one row up, wrapping from the first row to the last, and
 * scrolls it into view.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PreviousAction extends AbstractAction {
    private SuggestionPopup popup;

    PreviousAction(SuggestionPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        int selectedIndex = popup.list.getSelectedIndex();
        // Adding the size before subtracting keeps the value non-negative, so with 4 rows index 0
        // gives (0+4-1)%4 = 3.
        selectedIndex = (selectedIndex + popup.list.getModel().getSize() - 1) % popup.list.getModel().getSize();

        popup.list.setSelectedIndex(selectedIndex);
        popup.list.ensureIndexIsVisible(selectedIndex);
    }
}

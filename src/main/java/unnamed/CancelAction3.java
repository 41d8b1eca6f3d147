/*
 * Swing action that hides the controller's popup and disables the four popup actions each time it
 * fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelAction3 extends AbstractAction {
    private AutocompleteController popup;

    CancelAction3(AutocompleteController popupIn) {
        popup = popupIn;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        popup.hidePopup();
    }
}

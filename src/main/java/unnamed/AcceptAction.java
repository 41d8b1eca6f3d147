/*
 * Swing action that passes every firing to the controller's acceptSelection, inserting the
 * selected suggestion.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class AcceptAction extends AbstractAction {
    private AutocompleteController popup;

    AcceptAction(AutocompleteController popup) {
        this.popup = popup;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        popup.acceptSelection();
    }
}

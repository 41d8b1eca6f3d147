/*
 * Attached to the suggestion list. It accepts the selected suggestion when the click count is
 * exactly two; other click counts do nothing.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DoubleClickListener extends MouseAdapter {
    private AutocompleteController popup;

    DoubleClickListener(AutocompleteController popupIn) {
        popup = popupIn;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2)
            popup.acceptSelection();
    }
}

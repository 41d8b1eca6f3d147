/*
 * Hides the autocomplete popup when the listened component is resized or moved, when a mouse
 * button is pressed on it, or when it loses focus. The other listener callbacks do nothing.
 */
package unnamed;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public final class ResizeHandler implements ComponentListener, FocusListener, MouseListener {
    private final AutocompleteController popup;

    public ResizeHandler(AutocompleteController popup) {
        this.popup = popup;
    }

    public final void componentHidden(ComponentEvent e) {

    }

    public final void componentResized(ComponentEvent e) {
        popup.hidePopup();
    }

    public final void mouseExited(MouseEvent e) {

    }

    public final void componentMoved(ComponentEvent e) {
        popup.hidePopup();
    }

    public final void mouseReleased(MouseEvent e) {

    }

    public final void mouseClicked(MouseEvent e) {

    }

    /**
     * Only the press hides the popup; release and click events on the same component are ignored.
     */
    public final void mousePressed(MouseEvent e) {
        popup.hidePopup();
    }

    public final void focusLost(FocusEvent e) {
        popup.hidePopup();
    }

    public final void mouseEntered(MouseEvent e) {

    }

    public final void componentShown(ComponentEvent e) {

    }

    public final void focusGained(FocusEvent e) {

    }
}

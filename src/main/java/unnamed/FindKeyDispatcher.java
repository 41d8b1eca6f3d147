package unnamed;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

final class FindKeyDispatcher
implements KeyEventDispatcher {
    private FindDialog dialog;

    FindKeyDispatcher(FindDialog findDialog) {
        this.dialog = findDialog;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // 401 is KeyEvent.KEY_PRESSED; key releases and typed events pass through.
        if (keyEvent.getID() != 401) {
            return false;
        }
        boolean bl = false;
        // Ctrl+Shift+F (70) reopens find and Ctrl+Shift+R (82) shows replace, but not with Alt.
        if (keyEvent.isShiftDown() && keyEvent.isControlDown() && !keyEvent.isAltDown()) {
            if (keyEvent.getKeyCode() == 70) {
                this.dialog.findPanel.showFindWith(true, null);
                bl = true;
            } else if (keyEvent.getKeyCode() == 82) {
                this.dialog.findPanel.showReplace(true);
                bl = true;
            }
        }
        // 27 is Escape, which releases the panel whatever modifiers are held.
        if (keyEvent.getKeyCode() == 27) {
            this.dialog.release();
            bl = true;
        }
        // Returning true consumes the key.
        return bl;
    }
}

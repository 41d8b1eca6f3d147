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
        // Key releases and typed events pass through.
        if (keyEvent.getID() != KeyEvent.KEY_PRESSED) {
            return false;
        }
        boolean bl = false;
        // Ctrl+Shift+F reopens find and Ctrl+Shift+R shows replace, but not with Alt.
        if (keyEvent.isShiftDown() && keyEvent.isControlDown() && !keyEvent.isAltDown()) {
            if (keyEvent.getKeyCode() == KeyEvent.VK_F) {
                this.dialog.findPanel.showFindWith(true, null);
                bl = true;
            } else if (keyEvent.getKeyCode() == KeyEvent.VK_R) {
                this.dialog.findPanel.showReplace(true);
                bl = true;
            }
        }
        // Escape releases the panel whatever modifiers are held.
        if (keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE) {
            this.dialog.release();
            bl = true;
        }
        // Returning true consumes the key.
        return bl;
    }
}

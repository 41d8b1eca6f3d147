/*
 * Keeps the find dialog's key dispatcher registered with the global keyboard focus manager only
 * while the dialog window has focus, so its shortcuts are inactive while other windows are
 * focused.
 */
package unnamed;

import java.awt.KeyboardFocusManager;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

final class FindWindowFocusListener
implements WindowFocusListener {
    private FindDialog dialog;

    FindWindowFocusListener(FindDialog findDialog) {
        this.dialog = findDialog;
    }

    @Override
    public final void windowGainedFocus(WindowEvent windowEvent) {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this.dialog.keyDispatcher);
    }

    @Override
    public final void windowLostFocus(WindowEvent windowEvent) {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this.dialog.keyDispatcher);
    }
}

/*
 * When the find dialog's window is closing, releases the find panel, but only if that panel still
 * sits in the dialog's content pane.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class FindWindowCloseListener
extends WindowAdapter {
    private FindReplacePanel panel;
    private FindDialog dialog;

    FindWindowCloseListener(FindDialog findDialog, FindReplacePanel findReplacePanel) {
        this.dialog = findDialog;
        this.panel = findReplacePanel;
    }

    @Override
    public final void windowClosing(WindowEvent windowEvent) {
        // A panel that was already released or moved elsewhere is left alone.
        if (this.panel.getParent() == this.dialog.getContentPane()) {
            this.dialog.release();
        }
    }
}

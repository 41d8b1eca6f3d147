/*
 * Closes whichever find UI is open, checked in this order: the local find panel, the separate find
 * window, then the global find panel.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class FindToggleAction
extends AbstractAction {
    private EditorTab window;

    FindToggleAction(EditorTab tab) {
        this.window = tab;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        if (this.window.localFindDialog.isVisible()) {
            this.window.localFindDialog.close();
            return;
        }
        // The separate window may not exist yet, hence the null check.
        if (this.window.findWindow != null && this.window.findWindow.isShowing()) {
            this.window.findWindow.release();
            return;
        }
        this.window.globalFindDialog.close();
    }
}

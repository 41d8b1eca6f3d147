/*
 * Opens global find. If the panel is already visible, the find is rerun on it. Otherwise the
 * configured find position decides whether the panel is docked at the bottom of the main window or
 * shown in a separate window.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ShowFindAction
extends AbstractAction {
    private EditorTab window;

    ShowFindAction(EditorTab tab) {
        this.window = tab;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        if (this.window.globalFindDialog.isVisible()) {
            this.window.runFind(this.window.globalFindDialog, true);
            return;
        }
        switch (EditorTab.getFindPosition()) {
            case BottomOfMainWindow: {
                this.window.showGlobalFindDocked(false);
                // After docking, the divider returns to its previous location.
                this.window.findSplit.setDividerLocation(this.window.findSplit.getLastDividerLocation());
                break;
            }
            case SeparateWindow: {
                // The docked global find is hidden first, then the find is run and the separate
                // window is shown.
                this.window.hideGlobalFind();
                this.window.runFind(this.window.globalFindDialog, true);
                this.window.showFindWindow();
            }
        }
    }
}

/*
 * Swing action bound to an editor tab that, when fired, hides the replace section of the tab's
 * local find panel.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CloseLocalFindAction
extends AbstractAction {
    private EditorTab window;

    CloseLocalFindAction(EditorTab tab) {
        this.window = tab;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        this.window.localFindDialog.showReplace(false);
    }
}

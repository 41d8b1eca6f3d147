/*
 * Action that runs find on the tab's local find panel, passing false where the global find action
 * passes true.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ShowLocalFindAction
extends AbstractAction {
    private EditorTab window;

    ShowLocalFindAction(EditorTab tab) {
        this.window = tab;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        this.window.runFind(this.window.localFindDialog, false);
    }
}

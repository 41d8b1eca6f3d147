/*
 * Action that toggles the tab's global find panel by delegating to the tab.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ToggleGlobalFindAction
extends AbstractAction {
    private EditorTab window;

    ToggleGlobalFindAction(EditorTab tab) {
        this.window = tab;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        this.window.toggleGlobalFind();
    }
}

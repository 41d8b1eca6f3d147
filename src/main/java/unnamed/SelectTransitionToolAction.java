/*
 * Action that asks the editor tab to run the named command that selects the transition tool.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SelectTransitionToolAction
extends AbstractAction {
    private EditorTab window;

    SelectTransitionToolAction(EditorTab tab) {
        this.window = tab;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        this.window.runCommand("select-transition-tool");
    }
}

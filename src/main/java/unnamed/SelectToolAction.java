/*
 * Swing action that asks the owning editor tab to activate the select tool on whichever view is
 * active.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SelectToolAction extends AbstractAction {
    private EditorTab editor;
    
    SelectToolAction(final EditorTab tabView) { this.editor = tabView; }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        editor.runCommand("select-select-tool");
    }
}

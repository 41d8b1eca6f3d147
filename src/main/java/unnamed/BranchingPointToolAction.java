/*
 * Swing action that, when fired, asks the owning editor tab to activate the branching-point tool
 * on its active view.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class BranchingPointToolAction extends AbstractAction {
    private EditorTab editor;
    
    BranchingPointToolAction(final EditorTab tabView) { this.editor = tabView; }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        editor.runCommand("select-branching-point-tool");
    }
}

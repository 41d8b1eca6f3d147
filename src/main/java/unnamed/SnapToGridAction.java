/*
 * Copies the snap checkbox state into the editor options and both views; unlike the grid toggle,
 * it issues no repaint.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

final class SnapToGridAction
extends AbstractAction {
    private EditorTab window;

    SnapToGridAction(EditorTab tab) {
        this.window = tab;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        EditorTab tab = this.window;
        // The event source must be a checkbox menu item, or the cast throws.
        boolean editorGrid = ((JCheckBoxMenuItem)actionEvent.getSource()).getState();
        EditorTab editorTab = tab;
        editorTab.editorOptions.snapToGrid = editorGrid;
        editorTab.templateView.setSnapToGrid(editorGrid);
        editorTab.declarationView.setSnapToGrid(editorGrid);
    }
}

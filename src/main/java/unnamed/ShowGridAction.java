/*
 * Applies the grid checkbox state to the editor options and to both views, then repaints the
 * active view.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

final class ShowGridAction
extends AbstractAction {
    private EditorTab frame;

    ShowGridAction(EditorTab tab) {
        this.frame = tab;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        EditorTab tab = this.frame;
        // The event source must be a checkbox menu item; its state after the click is the new
        // setting.
        boolean editorGrid = ((JCheckBoxMenuItem)event.getSource()).getState();
        EditorTab editorTab = tab;
        editorTab.editorOptions.showGrid = editorGrid;
        editorTab.templateView.setCanvasFlag(editorGrid);
        editorTab.declarationView.setCanvasFlag(editorGrid);
        editorTab.getActiveView().repaint();
    }
}

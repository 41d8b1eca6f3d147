/*
 * Action that calls the selection zoom of whichever view is currently active in the editor tab.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ZoomSelectionAction
extends AbstractAction {
    private EditorTab window;

    ZoomSelectionAction(EditorTab tab) {
        this.window = tab;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        this.window.getActiveView().zoomSelection();
    }
}

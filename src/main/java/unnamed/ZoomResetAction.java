/*
 * Action that resets the zoom of whichever view is currently active in the editor tab.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ZoomResetAction
extends AbstractAction {
    private EditorTab window;

    ZoomResetAction(EditorTab tab) {
        this.window = tab;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        this.window.getActiveView().resetZoom();
    }
}

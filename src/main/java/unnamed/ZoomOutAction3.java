/*
 * Decreases grid spacing in the active view, then disables the tighter action once the template
 * view's spacing is at or below the minimum.
 */
package unnamed;

import com.talvitec.model.core2.CommonConstants;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ZoomOutAction3
extends AbstractAction {
    private EditorTab window;

    ZoomOutAction3(EditorTab tab) {
        this.window = tab;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        this.window.getActiveView().decreaseGrid();
        if (this.window.templateView.getCanvas().gridSpacing <= CommonConstants.GRIDMIN) {
            this.window.tighterAction.setEnabled(false);
        }
    }
}

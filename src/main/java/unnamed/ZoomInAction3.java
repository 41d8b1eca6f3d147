/*
 * Increases grid spacing in the active view, then enables the tighter action once the template
 * view's spacing is above the minimum.
 */
package unnamed;

import com.talvitec.model.core2.CommonConstants;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ZoomInAction3
extends AbstractAction {
    private EditorTab window;

    ZoomInAction3(EditorTab tab) {
        this.window = tab;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        this.window.getActiveView().increaseGrid();
        if (this.window.templateView.getCanvas().gridSpacing > CommonConstants.GRIDMIN) {
            this.window.tighterAction.setEnabled(true);
        }
    }
}

/*
 * Action that releases the find panel from its dialog and then runs the dialog's close callback,
 * which the dialog's constructor sets through show().
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ReleaseFindAction
extends AbstractAction {
    private FindDialog dialog;

    ReleaseFindAction(FindDialog findDialog) {
        this.dialog = findDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        FindDialog findDialog = this.dialog;
        findDialog.release();
        findDialog.onClose.run();
    }
}

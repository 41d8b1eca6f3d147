/*
 * Action that disables the dialog's moreDetailsAction, which the dialog sets to this instance,
 * then expands the details view, so the details open only once per dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class MoreDetailsAction extends AbstractAction
{
    private MessageDialog2 dialog;
    
    MoreDetailsAction(final MessageDialog2 dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.dialog.moreDetailsAction.setEnabled(false);
        this.dialog.showDetails();
    }
}

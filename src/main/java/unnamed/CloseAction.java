/*
 * Swing action that disposes the message dialog it was built for, so any button bound to it closes
 * that dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CloseAction extends AbstractAction
{
    private MessageDialog2 dialog;
    
    CloseAction(final MessageDialog2 dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.dialog.dispose();
    }
}

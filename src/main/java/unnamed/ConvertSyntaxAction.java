/*
 * Asks the user to confirm a syntax conversion, then runs ConvertSyntaxVisitor over the current
 * document and uploads the result.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.ConvertSyntaxVisitor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ConvertSyntaxAction extends AbstractAction {
    private SystemInspector editor;

    ConvertSyntaxAction(SystemInspector itsEditor) {
        super();
        this.editor = itsEditor;
    }

    public final void actionPerformed(ActionEvent e) {
        try {
            String msg = SystemInspector.messages.getString("si_convertAction_warning");
            if (Main.choiceDialog.confirm(msg)) {
                editor.getCurrentDocument().accept(new ConvertSyntaxVisitor());
                // The upload follows the visit so that the uploaded system is the converted one.
                editor.uploadCurrentSystem();
            }
        } catch (final Exception ex) {
            // Any failure, in either the visit or the upload, is shown in the error dialog instead
            // of reaching Swing.
            Main.errorDialog.handleException(ex);
        }
    }
}

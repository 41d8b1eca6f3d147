/*
 * Opens the documentation address from Main in a browser each time the action fires.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class OpenDocumentationAction extends AbstractAction {
    public final void actionPerformed(ActionEvent e) {
        Main.openBrowser(Main.DOCUMENTATION_URL);
    }
}

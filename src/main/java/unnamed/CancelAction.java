/*
 * Closes the preferences dialog without reading its widgets, so no option is changed.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelAction extends AbstractAction {
    private AboutDialog dialog;

    CancelAction(AboutDialog owner, String name) {
        super(name);
        dialog = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}

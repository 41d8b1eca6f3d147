/*
 * Forwards the event's action command string to setConnectionMode, so the command set on the
 * firing component picks the mode.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CommandAction extends AbstractAction {
    private SystemInspector editor;

    CommandAction(SystemInspector itsEditor) {
        super();
        this.editor = itsEditor;
    }

    public final void actionPerformed(ActionEvent a) {
        editor.setConnectionMode(a.getActionCommand());
    }
}

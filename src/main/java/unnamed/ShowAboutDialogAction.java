/*
 * Swing action that forwards every firing to showAboutDialogWindow on the SystemInspector it was
 * built with.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ShowAboutDialogAction extends AbstractAction {
    private SystemInspector editor;

    ShowAboutDialogAction(SystemInspector itseditor) {
        super();
        this.editor = itseditor;
    }

    public final void actionPerformed(ActionEvent ev) {
        editor.showAboutDialogWindow();
    }
}

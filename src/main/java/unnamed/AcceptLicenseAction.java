/*
 * Swing action that forwards every firing to acceptLicense on the SystemInspector it was built
 * with; the event itself is ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class AcceptLicenseAction extends AbstractAction {
    private SystemInspector editor;

    AcceptLicenseAction(SystemInspector itseditor) {
        super();
        this.editor = itseditor;
    }

    public final void actionPerformed(ActionEvent ev) {
        editor.acceptLicense();
    }
}

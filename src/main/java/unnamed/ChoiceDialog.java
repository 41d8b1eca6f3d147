/*
 * Asks the user a yes/no question in a modal dialog with a title fixed at construction, using the
 * stored parent as owner unless another component is passed in.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ChoiceDialog
{
    private String title;
    private Component parent;
    
    public ChoiceDialog(final Component parent, final String title) {
        this.title = title;
        this.parent = parent;
    }
    
    /**
     * Uses the parent given at construction as the owner, so the dialog centres on it.
     */
    public final boolean confirm(final String message) {
        return this.confirm(this.parent, message);
    }
    
    public final boolean confirm(final Component component, final String text) {
        // True only for Yes, false for No or closing the dialog.
        return JOptionPane.showConfirmDialog(component, text, this.title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }
}

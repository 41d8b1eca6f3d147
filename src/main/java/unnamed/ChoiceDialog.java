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
    
    public final boolean confirm(final String message) {
        return this.confirm(this.parent, message);
    }
    
    public final boolean confirm(final Component component, final String text) {
        // Option type 0 is YES_NO_OPTION; true only for Yes (0), false for No or closing the
        // dialog.
        return JOptionPane.showConfirmDialog(component, text, this.title, 0) == 0;
    }
}

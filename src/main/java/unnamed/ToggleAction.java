/*
 * A checkable action whose JCheckBoxMenuItem is built on the action itself. isChecked reads the
 * item's state, which PlotPanel checks while painting. Each click repaints the plot so the new
 * setting is shown.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

public class ToggleAction extends AbstractAction {
    /**
     * Field initialisers run after super(title), so the item already takes the action's name as
     * its text.
     */
    protected JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(this);
    private PlotPanel2 plotState;

    public ToggleAction(PlotPanel2 plot, String title, boolean checked) {
        super(title);
        plotState = plot;
        menuItem.setState(checked);
    }

    public final JMenuItem getMenuItem() {
        return this.menuItem;
    }

    public final boolean isChecked() {
        return this.menuItem.getState();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        this.menuItem.setState(this.menuItem.getState());

        // The check box item flips its own state before firing the action, so this repaint sees
        // the new value.
        this.plotState.repaint();
    }
}

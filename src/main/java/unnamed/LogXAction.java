/*
 * Toggles a log-scaled x axis by copying the menu item's check state into the data set before the
 * base toggle handles the event.
 */
package unnamed;

import java.awt.event.ActionEvent;

final class LogXAction extends ToggleAction {

    private PlotPanel2 plot;

    LogXAction(PlotPanel2 plot, String title) {
        super(plot, title, false);

        this.plot = plot;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        plot.dataSet.setLogX(menuItem.getState());
        super.actionPerformed(e);
    }

}

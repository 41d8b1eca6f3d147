/*
 * Action that shows the runner's overall coverage report in the statistics area, whichever trace
 * row is selected.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ShowTotalCoverageAction extends AbstractAction {
    private CoverageTab owner;

    ShowTotalCoverageAction(CoverageTab owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        this.owner.covStatistics.setText(this.owner.runner.coverage.getReport());
    }
}

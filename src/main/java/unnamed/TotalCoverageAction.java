/*
 * Engine-bound action that runs every coverage search from reset results and appends the total
 * coverage line.
 */
package unnamed;

import java.awt.event.ActionEvent;

final class TotalCoverageAction extends EngineAction {
    private CoverageTab owner;

    TotalCoverageAction(CoverageTab owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        this.owner.runAll();
    }
}

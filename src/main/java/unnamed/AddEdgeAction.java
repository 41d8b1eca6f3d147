/*
 * Engine-bound button action that starts the coverage tab's edge coverage search for the process
 * and edge chosen in the combos.
 */
package unnamed;

import java.awt.event.ActionEvent;

final class AddEdgeAction extends EngineAction {
    private CoverageTab owner;

    AddEdgeAction(CoverageTab owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        this.owner.runEdgeSearch();
    }
}

/*
 * Engine-bound button action that runs the coverage tab's E<> queries, either all of them or the
 * one selected.
 */
package unnamed;

import java.awt.event.ActionEvent;

final class AddQueryAction extends EngineAction {
    private CoverageTab owner;

    AddQueryAction(CoverageTab owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        this.owner.runQueries();
    }
}

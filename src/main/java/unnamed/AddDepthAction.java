/*
 * Engine-bound button action that starts the coverage tab's depth search; it is enabled only while
 * the engine is licensed.
 */
package unnamed;

import java.awt.event.ActionEvent;

final class AddDepthAction extends EngineAction {
    private CoverageTab owner;

    AddDepthAction(CoverageTab owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        this.owner.runDepthSearch();
    }
}

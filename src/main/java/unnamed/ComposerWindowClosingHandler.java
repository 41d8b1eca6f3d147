/*
 * Runs on windowClosing, which comes before windowClosed. It removes the composer's query listener
 * from its current QueryListModel and then calls detachListener on that model.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ComposerWindowClosingHandler extends WindowAdapter {
    private PlotComposerFrame plotComposer;

    ComposerWindowClosingHandler(PlotComposerFrame composer) {
        this.plotComposer = composer;
    }

    @Override
    public final void windowClosing(WindowEvent event) {
        this.plotComposer.queryModel.removeQueryListener(this.plotComposer.queryListener);
        this.plotComposer.queryModel.detachListener();
    }
}

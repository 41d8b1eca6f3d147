/*
 * Disposes every PropertyNode in the composer's queryNodes list once the window has closed. It
 * only reads the list and does not remove the disposed nodes from it.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;

final class ComposerWindowClosedHandler extends WindowAdapter {
    private PlotComposerFrame plotComposer;

    ComposerWindowClosedHandler(PlotComposerFrame composer) {
        this.plotComposer = composer;
    }

    @Override
    public final void windowClosed(WindowEvent event) {
        Iterator iterator = this.plotComposer.queryNodes.iterator();

        while (iterator.hasNext()) {
            PropertyNode node = (PropertyNode) iterator.next();
            node.dispose();
        }

    }
}

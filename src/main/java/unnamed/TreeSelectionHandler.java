/*
 * When the tree selection changes, puts the selected node's form scroll pane above the plot. A
 * cleared selection leaves the current form in place.
 */
package unnamed;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

final class TreeSelectionHandler implements TreeSelectionListener {
    private PlotComposerFrame plotComposer;

    TreeSelectionHandler(PlotComposerFrame composer) {
        this.plotComposer = composer;
    }

    @Override
    public final void valueChanged(TreeSelectionEvent event) {
        FormNode node;
        // Every node in the tree must be a FormNode; any other node type here throws a
        // ClassCastException.
        if ((node = (FormNode) this.plotComposer.tree.getLastSelectedPathComponent()) == null) {
            return;
        }

        // The divider location is read before the swap and restored after it, so changing forms
        // does not move the divider.
        int location = this.plotComposer.splitPane.getDividerLocation();
        this.plotComposer.splitPane.setTopComponent(node.scrollPane);
        this.plotComposer.splitPane.setDividerLocation(location);
    }
}

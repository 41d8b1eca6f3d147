/*
 * Listens to the wrapped DocumentTreeModel and re-fires events, unchanged, to the listeners of the
 * owning ResultsTreeModel. Structure changes are always passed on, node changes only when their
 * indices fit, and inserts and removals not at all.
 */
package unnamed;

import java.util.Arrays;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

final class TreeModelForwarder implements TreeModelListener {
    private ResultsTreeModel owner;

    TreeModelForwarder(ResultsTreeModel owner) {
        this.owner = owner;
    }

    @Override
    public final void treeNodesChanged(TreeModelEvent event) {
        // Passes the event on only if every child index is below the length of the children array.
        // With indices [0, 3] and two children, 3 is not below 2, so the event is dropped.
        if (Arrays.stream(event.getChildIndices()).allMatch((index) -> {
            if (index < event.getChildren().length) {
                return true;
            } else {
                return false;
            }
        })) {
            this.owner.fireTreeEvent(TreeModelListener::treeNodesChanged, event);
        }

    }

    /**
     * Inserts and removals are not passed on to ResultsTreeModel listeners.
     */
    @Override
    public final void treeNodesInserted(TreeModelEvent event) {
    }

    @Override
    public final void treeNodesRemoved(TreeModelEvent event) {
    }

    @Override
    public final void treeStructureChanged(TreeModelEvent event) {
        this.owner.fireTreeEvent(TreeModelListener::treeStructureChanged, event);
    }
}

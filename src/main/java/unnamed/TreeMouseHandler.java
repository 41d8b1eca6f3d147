/*
 * Lets a click toggle a SeriesNode's check box in the composer tree. After the toggle, the tree
 * model is notified so the row is drawn again.
 */
package unnamed;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

final class TreeMouseHandler extends MouseAdapter {
    private PlotComposerFrame plotComposer;

    TreeMouseHandler(PlotComposerFrame composer) {
        this.plotComposer = composer;
    }

    @Override
    public final void mouseClicked(MouseEvent event) {
        TreePath path;
        Object component;
        if ((path = this.plotComposer.tree.getPathForLocation(event.getX(), event.getY())) != null) {
            if ((component = path.getLastPathComponent()) instanceof SeriesNode) {
                Rectangle bounds = this.plotComposer.tree.getPathBounds(path);
                // toggle only when the click lands on the square check box area at the row start
                if (event.getX() >= bounds.x) {
                    // The check box area is taken as square, as wide as the row is tall. For a row
                    // starting at x 40 with height 18, clicks from x 40 to 57 toggle the node.
                    if (event.getX() - bounds.x < bounds.height) {
                        SeriesNode node = (SeriesNode) component;
                        SeriesNode node1 = node;
                        node.setSelected(!node.selected);
                        // nodeChanged makes the tree draw this row again, so the renderer shows
                        // the new check state.
                        this.plotComposer.treeModel.nodeChanged(node1);
                    }
                }
            }
        }
    }
}

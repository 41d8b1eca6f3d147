/*
 * Gives variable tree rows the default look, but sets the shared timedAutoIcon on Process nodes
 * and clears the icon on all other nodes. Every value must be a NamedTreeNode or the cast fails.
 * Returning this works because the superclass configures and returns itself.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

final class TreeNodeRenderer extends DefaultTreeCellRenderer {

    @Override
    public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                        boolean leaf, int row, boolean hasFocus) {
        final JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        if (((NamedTreeNode) value).getKind() == NodeType.Process) {
            label.setIcon(VariableTree.timedAutoIcon);
        } else {
            label.setIcon(null);
        }
        return this;
    }
}

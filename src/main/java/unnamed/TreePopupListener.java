/*
 * On a right mouse press in the variable tree, first ensures the clicked row is selected. It then
 * gathers full variable names for every selected node, with inner nodes expanding to all leaves
 * below them through collectNames. A popup then offers to create a new trajectory plot or to add
 * those names to an existing plot. Each action fires data and plot changes on the tree's plot
 * model. No menu appears when the click misses a row, when no names were found, or when no plot
 * model is set.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

final class TreePopupListener extends MouseAdapter {
    private VariableTree tree;

    TreePopupListener(VariableTree tree) {
        super();
        this.tree = tree;
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        if (!SwingUtilities.isRightMouseButton(e)) {
            return;
        }
        int row = tree.getRowForLocation(e.getX(), e.getY());
        final TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        // Clicks below the last row give -1, and path is then null too.
        if (row == -1) return;
        // Right-clicking an unselected row replaces the selection with that row. Clicking inside
        // the current selection keeps a multi-selection intact.
        if (!tree.isPathSelected(path)) {
            tree.getSelectionModel().setSelectionPath(path);
        }

        final TreePath[] paths = tree.getSelectionModel().getSelectionPaths();
        final Set allPaths = new HashSet();
        for (TreePath p : paths) {
            final NamedTreeNode node = (NamedTreeNode) p.getLastPathComponent();
            if (node != null) {
                String pathname = tree.pathName(node);
                // Inner nodes take the name of their parent as prefix; single-part names give an
                // empty prefix.
                String processName = pathname.substring(0, pathname.length() - node.name.length()).replaceFirst("\\.$", "");
                // For a node x whose path name is P.x, the prefix is P. collectNames then rebuilds
                // the names of the node's children from that prefix.
                if (node.isLeaf()) {
                    allPaths.add(pathname);
                } else {
                    for (Object o : tree.collectNames(processName, node)) {
                        allPaths.add((String) o);
                    }
                }
            }
        }

        // Only an exact single selection gives a name for the new plot; with several nodes
        // selected, addPlot receives null.
        final String singlePath = (tree.getSelectionCount() != 1 ? null : tree
                .pathName((NamedTreeNode) path.getLastPathComponent()));

        if (allPaths.isEmpty()) {
            return;
        }

        if (tree.plotModel != null) {
            final JPopupMenu menu = new JPopupMenu();

            JMenuItem item = new JMenuItem("Create new trajectory plot");
            item.addActionListener((event) -> {
                PlotBuilder trajectory = tree.plotModel.addPlot(singlePath);
                // allPaths is a HashSet, so variables are added in no fixed order.
                for (Object o : allPaths) {
                    String path1 = (String) o;
                    trajectory.addVariable(path1);
                }
                tree.plotModel.fireDataChanged();
                tree.plotModel.firePlotsChanged();
            });
            menu.add(item);

            if (!tree.plotModel.plotsByTitle.isEmpty()) {
                menu.addSeparator();

                // One item per title, in plotTitles order, labelled with the plot's current name.
                for (String plotName : (List<String>) tree.plotModel.plotTitles) {
                    item = new JMenuItem("Add to plot " + tree.plotModel.getPlot(plotName).name);
                    item.addActionListener((event) -> {
                        // The plot is looked up by title when the item is chosen, not when the
                        // menu was built.
                        PlotBuilder trajectory = tree.plotModel.getPlot(plotName);
                        for (Object o : allPaths) {
                            String path1 = (String) o;
                            trajectory.addVariable(path1);
                        }
                        tree.plotModel.fireDataChanged();
                        tree.plotModel.firePlotsChanged();
                    });
                    menu.add(item);
                }
            }
            menu.show(tree.getComponentAt(e.getX(), e.getY()), e.getX(), e.getY());
        }
    }
}

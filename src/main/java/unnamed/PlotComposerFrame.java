/*
 * Builds the plot composer window. A tree of form nodes sits on the left. The right side is a
 * vertical split, with the selected node's form on top and the plot view below. queryNodes holds
 * one PropertyNode per query in queryModel, and QueryListHandler keeps that list in step as
 * queries are added or removed. When the repository's document is replaced, the frame disposes the
 * old nodes, resets the labels and composite data, and moves the listener to a model built from
 * the new document's query list. On close, the two window handlers detach the listener and dispose
 * the nodes.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.DataSet2D;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryList;
import com.talvitec.model.core2.QueryListListener;
import com.talvitec.plugin.Repository;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

public final class PlotComposerFrame extends JFrame {
    private static Insets zeroInsets = new Insets(0, 0, 0, 0);
    /**
     * These two constraint objects are shared by every FormNode.addRow, so all forms use the same
     * label-and-field row layout.
     */
    protected static final GridBagConstraints labelConstraints;
    protected static final GridBagConstraints fieldConstraints;
    JTree tree;
    DefaultTreeModel treeModel;
    PlotTab plotView;
    DataSet2D compositeData;
    PlotLabelsNode rootNode;
    JSplitPane splitPane;
    /**
     * Holds the PropertyNode objects created by addQueryNode; the window handlers and the replace
     * listener iterate over it.
     */
    ArrayList queryNodes = new ArrayList();
    private final SimpleRepository documentHolder;
    final QueryListListener queryListener;
    QueryListModel queryModel;

    static {
        // The label is EAST with no fill and the RELATIVE width ends before the field; the field has
        // width REMAINDER, weight 1, WEST and HORIZONTAL fill. Both get 3 px of ipadx.
        labelConstraints = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, zeroInsets, 3, 0);
        fieldConstraints = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, zeroInsets, 3, 0);
    }

    /**
     * Creates the node for one query and records it in queryNodes, then expands row 0, the root
     * row, so the query nodes beneath it are shown.
     */
    final void addQueryNode(Query query) {
        PropertyNode newNode = new PropertyNode(this, query);
        this.queryNodes.add(newNode);
        this.tree.expandRow(0);
    }

    public PlotComposerFrame(Component parent, QueryList queries, SimpleRepository docHolder) {
        super("Plot Composer");
        queryModel = new QueryListModel(queries);
        documentHolder = docHolder;
        // Fires when the repository's document is replaced; nothing happens when the new document
        // is null.
        this.documentHolder.addListener(Repository.ChangeType.REPLACED, (event) -> {
            PlotComposerFrame composer = this;
            if (this.documentHolder.get() != null) {
                System.out.println("Please flush");
                // For each query of the old model, the first node whose query is equal to it is
                // disposed and taken out of queryNodes.
                Iterator iterator = composer.queryModel.queries.iterator();

                while (iterator.hasNext()) {
                    Query query = (Query) iterator.next();

                    PropertyNode node = null;
                    Iterator iterator1 = composer.queryNodes.iterator();

                    while (iterator1.hasNext()) {
                        PropertyNode node1 = (PropertyNode) iterator1.next();

                        if (query.equals(node1.query)) {
                            node = node1;
                            break;
                        }
                    }

                    if (node != null) {
                        node.dispose();
                        composer.queryNodes.remove(node);
                    }
                }

                // Disposes the nodes that are still in queryNodes after the matching loop.
                Iterator iterator2 = composer.queryNodes.iterator();

                while (iterator2.hasNext()) {
                    PropertyNode node = (PropertyNode) iterator2.next();
                    node.dispose();
                }

                // Puts the root labels and the composite data set back to the defaults that the
                // constructor starts with.
                composer.rootNode.setTitle("Composite plot");
                composer.rootNode.setXLabel("x-axis");
                composer.rootNode.setYLabel("y-axis");
                composer.compositeData = new DataSet2D("Composite plot", "x-axis", "y-axis");
                composer.plotView.addPlot(composer.compositeData);
                composer.plotView.repaintPlot();
                composer.plotView.repaint();
                // The listener must come off the old model before the model is replaced; otherwise
                // the old model would go on sending add and remove calls to this frame.
                composer.queryModel.removeQueryListener(composer.queryListener);
                composer.queryModel.detachListener();
                composer.queryModel = new QueryListModel(((Document) composer.documentHolder.get()).getQueryList());
                composer.queryModel.addQueryListener(composer.queryListener);
                // Rebuilds one node per query of the new document.
                if (!composer.queryModel.queries.isEmpty()) {
                    Iterator iterator3 = composer.queryModel.queries.iterator();

                    while (iterator3.hasNext()) {
                        Query q = (Query) iterator3.next();
                        composer.addQueryNode(q);
                    }
                }
            }

        });
        rootNode = new PlotLabelsNode(this, "Composite plot", "x-axis", "y-axis");
        treeModel = new DefaultTreeModel(this.rootNode);
        tree = new JTree(treeModel);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.addTreeSelectionListener(new TreeSelectionHandler(this));
        tree.addMouseListener(new TreeMouseHandler(this));
        CheckBoxTreeRenderer renderer = new CheckBoxTreeRenderer();
        tree.setCellRenderer(renderer);
        tree.setRowHeight(renderer.getHeight());
        // The top form gets five font heights of space: with a 12 pt font, the divider sits at 60
        // px.
        int fontSize = tree.getFont().getSize();
        // The form goes on top, the plot below.
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, this.rootNode.scrollPane, (JPanel) plotView);
        splitPane.setOneTouchExpandable(true);
        splitPane.setContinuousLayout(true);
        // A resize weight of 0 gives all extra height to the plot below, so the form area keeps
        // its size.
        splitPane.setResizeWeight(0.0D);
        splitPane.setDividerLocation(5 * fontSize);
        JSplitPane outer;
        (outer = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(this.tree), this.splitPane)).setOneTouchExpandable(true);
        add(outer);
        this.pack();
        // The weight and the divider location are set after pack, once sizes exist. The tree
        // receives 20% of extra width and starts 190 px wide, scaled by the font scale (for
        // example, 285 px at 1.5).
        outer.setResizeWeight(0.2D);
        outer.setDividerLocation(Math.round(190.0F * Main.mainOptions.fontScale));
        // windowClosed fires on close, so the nodes get disposed.
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.addWindowListener(new ComposerWindowClosedHandler(this));
        Iterator iterator = this.queryModel.queries.iterator();

        // Nodes for the initial queries are added before queryListener exists, so these calls do
        // not pass through QueryListHandler.
        while (iterator.hasNext()) {
            Query query = (Query) iterator.next();
            this.addQueryNode(query);
        }

        // The final listener field is assigned here, after the tree and the initial nodes have
        // been built.
        this.queryListener = new QueryListHandler(this);
        this.queryModel.addQueryListener(this.queryListener);
        this.addWindowListener(new ComposerWindowClosingHandler(this));
        // The icons and the on-screen position are taken from the frame that contains the parent
        // component.
        Frame parentFrame = JOptionPane.getFrameForComponent(parent);
        this.setIconImages(parentFrame.getIconImages());
        this.setLocationRelativeTo(parentFrame);
    }
}

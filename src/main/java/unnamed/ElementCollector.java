package unnamed;

import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Template;

/**
 * Collects the child elements of an element.
 *
 * <p>
 * This visitor collects the labels of locations and edges, the nails of edges, and the edges whose source and target
 * are both selectable.
 *
 */
abstract class ElementCollector extends AbstractVisitor {
    /**
     * Gives access to the canvas used to map model objects to view indices.
     */
    private SelectTool selectTool;

    /**
     * Initializes a new instance of {@link ElementCollector} with a specific select tool.
     * 
     * @param selectTool
     *            The select tool whose editor contains the elements.
     */
    ElementCollector(SelectTool selectTool) {
        this.selectTool = selectTool;
    }

    /**
     * Called for each collected element.
     * 
     * @param index
     *            The index of the element in the view that should be collected.
     */
    public abstract void accept(int index);

    /**
     * Called to determine whether the element at an index counts as selected for collecting edges.
     * 
     * @param index
     *            The index of the element in the view.
     * @return {@code true} if the element is selectable; otherwise {@code false}.
     */
    public abstract boolean isSelectable(int index);

    /**
     * Collects the elements of a location.
     * 
     * @param loc
     *            The location whose elements will be collected.
     */
    public void visitLocation(Location loc) {
        // Each label is found by its property object together with the kind of view it has on the
        // canvas.
        accept(this.selectTool.editor.canvas.indexOfElement(loc.getProperty("name"), ElementKind.STATENAME));
        accept(this.selectTool.editor.canvas.indexOfElement(loc.getProperty("invariant"), ElementKind.INVARIANT));
        accept(this.selectTool.editor.canvas.indexOfElement(loc.getProperty("exponentialrate"), ElementKind.EXPONENTIALRATE));
        accept(this.selectTool.editor.canvas.indexOfElement(loc.getProperty("comments"), ElementKind.COMMENTS));

        // Edges are collected after the location's own labels.
        collectEdges(loc);
    }

    /**
     * Collects the edges of a node.
     * 
     * @param node
     *            The abstract location whose edges will be collected.
     */
    private void collectEdges(AbstractLocation node) {
        // Every child of the template is scanned, so the cost grows with the template size for
        // each visited node.
        Template template = (Template) node.getTemplate();
        Node source, target;
        Edge edge;

        // An edge between two visited nodes is found from both ends, so accept may receive the
        // same index twice.
        for (Node n = template.getFirst(); n != null; n = n.getNext()) {
            if (n instanceof Edge) {
                edge = (Edge) n;
                source = edge.getSource();
                target = edge.getTarget();
                // Collect the incoming and outgoing edges that lie between two
                // nodes that have been selected.
                if (source == node || target == node) {
                    // Both ends must be selectable; for a self loop, source and target are the
                    // same node.
                    if (isSelectable(this.selectTool.editor.canvas.indexOfElementEither(source, ElementKind.LOCATION,
                            ElementKind.BRANCH_POINT))
                            && isSelectable(this.selectTool.editor.canvas.indexOfElementEither(target, ElementKind.LOCATION,
                                    ElementKind.BRANCH_POINT))) {
                        // Incoming and outgoing edges are both accepted.
                        accept(this.selectTool.editor.canvas.indexOfElement(edge, ElementKind.TRANSITION));
                    }
                }
            }
        }
    }

    /**
     * Collects the elements of a branch point.
     * 
     * @param branchPoint
     *            The branch point whose elements will be collected.
     */
    public void visitBranchPoint(BranchPoint branchPoint) {
        // For branch points, only the connected edges are collected.
        collectEdges(branchPoint);
    }

    /**
     * Collects the elements of an edge.
     * 
     * @param e
     *            The edge whose elements will be collected.
     */
    public void visitEdge(Edge e) {
        // Every edge label kind is looked up; accept is called once for each.
        accept(this.selectTool.editor.canvas.indexOfElement(e.getProperty("select"), ElementKind.SELECT));
        accept(this.selectTool.editor.canvas.indexOfElement(e.getProperty("guard"), ElementKind.GUARD));
        accept(this.selectTool.editor.canvas.indexOfElement(e.getProperty("synchronisation"), ElementKind.SYNC));
        accept(this.selectTool.editor.canvas.indexOfElement(e.getProperty("assignment"), ElementKind.ASSIGNMENT));
        accept(this.selectTool.editor.canvas.indexOfElement(e.getProperty("probability"), ElementKind.PROBABILITY));
        accept(this.selectTool.editor.canvas.indexOfElement(e.getProperty("comments"), ElementKind.COMMENTS));

        // Nails are the edge's child nodes; an edge without nails adds nothing here.
        for (Node n = e.getFirst(); n != null; n = n.getNext()) {
            accept(this.selectTool.editor.canvas.indexOfElement(n, ElementKind.NAIL));
        }
    }
}

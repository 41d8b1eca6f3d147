package unnamed;

import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.InsertEdgeCommand;
import com.talvitec.model.core2.Location;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Creates an edge between two nodes.
 *
 * <p>
 * Transitions are edges that connect two location nodes.
 * 
 */
final class TransitionTool extends ElementTool {
    /**
     * Gives access to the canvas, grid settings and tool switching.
     */
    private EditorPanel context;

    /**
     * Initializes a new instance of {@link TransitionTool} for the specified view.
     * 
     * @param editor
     *            The editor panel in which edges will be inserted.
     */
    TransitionTool(EditorPanel editor) {
        super(editor);
        this.context = editor;
    }

    /**
     * Defines an override to return the correct resource identifier for this specialization of {@link MouseTool}.
     * 
     * @return Returns "select-transition-tool".
     */
    @Override
    public final String getLabel() {
        // Resource key for this tool.
        return "select-transition-tool";
    }

    /**
     * Identifies whether the specified index is a valid target for the currently selected edge.
     * 
     * @param index
     *            The index of the element that is a possible target for a edge.
     * @return {@code true} if the specified index is a valid drop target for the currently selected edge; otherwise
     *         {@code false}.
     */
    private boolean isValidTarget(int index) {
        // A negative index means nothing was hit and is never a valid target.
        if (index >= 0) {
            switch (ElementKind.class.cast(context.canvas
                    .getElementType(index))) {
                case LOCATION:
                    // The source location becomes a valid target once the edge has a nail, which
                    // allows a self loop.
                    if (context.canvas
                            .getElementObject(index) == ((InsertEdgeCommand) this.transaction)
                                    .getSource()
                            && !((InsertEdgeCommand) this.transaction).hasNails()) {
                        // We are hovering the source of the transition while it has not left the location.
                        return false;
                    }
                    break;
                case BRANCH_POINT:
                    // A branch point can only be a target when the source is a location.
                    if (((InsertEdgeCommand) this.transaction)
                            .getSource() instanceof BranchPoint) {
                        // An edge from a branch point cannot end at a branch point.
                        return false;
                    }
                    break;
                // Only locations and branch points can end an edge.
                default:
                    // Edges cannot connect to other kinds of elements.
                    return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Highlights a valid target under the cursor and moves the end of the edge being drawn.
     * 
     * @param p
     *            The cursor position in graph coordinates.
     */
    private void updatePreview(Point2D p) {
        // The hit test uses the raw cursor position; snapping only affects where the edge end is
        // drawn.
        int i = context.canvas
                .findElementWithFallback(p.getX(), p.getY(), ElementKind.LOCATION, ElementKind.BRANCH_POINT);

        // Check if the location is a valid target.
        if (isValidTarget(i)) {
            context.canvas.setHoverIndex(i);
        } else {
            // -1 clears the highlight.
            context.canvas.setHoverIndex(-1);
        }

        // Snap to grid if enabled.
        double gx = p.getX(), gy = p.getY();
        if (context.isSnapToGrid()) {
            gx = context.snapToGrid(gx);
            gy = context.snapToGrid(gy);
        }

        // The edge end is truncated to whole units.
        transaction.move((int) gx, (int) gy);
    }

    /**
     * Highlights the location under the cursor, or updates the edge being drawn.
     * 
     * @param p
     *            The cursor position in graph coordinates.
     */
    @Override
    public final void onClick(Point2D p) {
        // Before an edge is started, only the hovered node is highlighted.
        if (transaction == null) {
            int i = context.canvas
                    .findElementWithFallback(p.getX(), p.getY(), ElementKind.LOCATION, ElementKind.BRANCH_POINT);

            // Highlight the location under the cursor.
            context.canvas.setHoverIndex(i);
        } else {
            updatePreview(p);
        }
    }

    /**
     * Handles a mouse down for the transition tool.
     *
     * <p>
     * The first mouse down on a location or branch point starts an edge there; a right button press while an edge is
     * being drawn aborts it.
     * 
     * @param e
     *            The event object describing the mouse gesture.
     * @param p
     *            The cursor position in graph coordinates.
     */
    @Override
    public final void onMousePressed(MouseEvent e, Point2D p) {
        // The first press on a node starts the edge.
        if (transaction == null) {
            // The very first click indicates what location
            // the transition edge will originate from.
            int i = context.canvas
                    .findElementWithFallback(p.getX(), p.getY(), ElementKind.LOCATION, ElementKind.BRANCH_POINT);
            // A press on empty space starts nothing.
            if (i >= 0) {
                AbstractLocation loc = (AbstractLocation) context.canvas.getElementObject(i);

                // Snap to grid if enabled.
                double gx = p.getX(), gy = p.getY();
                if (context.isSnapToGrid()) {
                    gx = context.snapToGrid(gx);
                    gy = context.snapToGrid(gy);
                }

                // The start point is snapped, and the hover highlight is cleared.
                this.transaction = new InsertEdgeCommand(loc, (int) gx, (int) gy);
                context.canvas.setHoverIndex(-1);
            }
        } else if ((e.getModifiersEx() & InputEvent.BUTTON3_DOWN_MASK) != 0) {
            // Right mouse button pressed with a transition being drawn
            // indicates that the drawing of the transition should be aborted.
            this.abort();
        }
    }

    /**
     * Updates the edge being drawn when the mouse button is released.
     * 
     * @param e
     *            The event object describing the mouse gesture.
     * @param p
     *            The cursor position in graph coordinates.
     */
    @Override
    public final void onMouseReleased(MouseEvent e, Point2D p) {
        // Without an edge in progress, a release does nothing.
        if (this.transaction != null) {
            updatePreview(p);
        }
    }

    /**
     * Handles the drawing of a edge.
     *
     * <p>
     * If no target location was found, a nail is inserted on the edge, or a new target is created; otherwise the edge is
     * connected to the target.
     * 
     * @param e
     *            The event object describing the mouse gesture.
     * @param p
     *            The cursor position in graph coordinates.
     */
    @Override
    public final void onMouseDragged(MouseEvent e, Point2D p) {
        // Without an edge in progress, a drag does nothing.
        if (this.transaction != null) {
            int i = context.canvas
                    .findElementWithFallback(p.getX(), p.getY(), ElementKind.LOCATION, ElementKind.BRANCH_POINT);
            // A pan gesture over empty space ends the edge at a new node instead of adding a nail.
            boolean panGesture = EditorPanel.isPanGesture(e);

            // Snap to grid if enabled.
            double gx = p.getX(), gy = p.getY();
            if (context.isSnapToGrid()) {
                gx = context.snapToGrid(gx);
                gy = context.snapToGrid(gy);
            }

            final InsertEdgeCommand insert = (InsertEdgeCommand) this.transaction;
            // Each such call adds one nail and leaves the edge open.
            if (i == -1 && !panGesture) {
                // If the user did not click on any location or branch point while dragging,
                // add a nail to the edge.
                insert.addNail((int) gx, (int) gy);
                return;
            } else if (i == -1 && panGesture) {
                // Create a target location or, if the control key is down, a branch point
                // for the edge to connect to.
                if (e.isControlDown() && insert.getSource() instanceof Location) {
                    // Branch points can only originate from a location.
                    insert.commitBranchPoint((int) gx, (int) gy);
                } else {
                    // This branch is also used when control is held but the source is a branch
                    // point.
                    insert.commitLocation((int) gx, (int) gy);
                }
            } else {
                // The user is over an element.
                // Check that the element is a valid target for the edge.
                if (!isValidTarget(i)) {
                    // An invalid target leaves the edge open.
                    return;
                }

                // Connect the edge to the target and commit it.
                insert.commit((AbstractLocation) context.canvas.getElementObject(i));
            }

            // Clear the edge and restore the pending tool.
            this.transaction = null;
            // Reached only after a commit; the nail and invalid-target paths return above.
            context.restorePendingTool();
        }
    }
}

package unnamed;

import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.SetEndPointCommand;
import com.talvitec.model.core2.SetSourceCommand;
import com.talvitec.model.core2.SetTargetCommand;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Moves the end point of an edge.
 *
 * <p>
 * The editor moves the end point of an edge when the user drags with the mouse to change the connectivity of the edge.
 * 
 */
final class EdgeEndpointMover extends MouseTool {
    // The index of the end point that is being moved.
    private int index;

    // The kind of end point (source or target) that is being moved.
    private ElementKind endKind;

    // The edge whose end point is being moved.
    private Edge edge;

    // The command used to drag the end point.
    private SetEndPointCommand command;

    // Whether the edge had nails when the move started.
    private boolean connectedAtStart;

    /**
     * Gives access to the editor's canvas, grid settings and the template's command manager.
     */
    private SelectTool selectTool;

    /**
     * Initializes a new instance of {@link EdgeEndpointMover} for a certain end point of an edge.
     * 
     * @param selectTool
     *            The select tool whose editor contains the edge.
     * @param index
     *            The index of the end point of the edge to drag; its kind is either {@link ElementKind#START} for the
     *            source end point or {@link ElementKind#END} for the target end point.
     */
    EdgeEndpointMover(SelectTool selectTool, int index) {
        this.selectTool = selectTool;
        this.index = index;
        // The element at index must be an edge end point whose kind is an ElementKind; other kinds
        // fail the cast.
        this.endKind = ElementKind.class.cast(selectTool.editor.canvas.getElementType(index));
        this.edge = (Edge) selectTool.editor.canvas.getElementObject(this.index);

        // Read once at construction; the self-loop check in drag only blocks when this is false,
        // so an edge that already bent through nails may be dropped back onto its other end.
        this.connectedAtStart = this.edge.getFirst() != null;
    }

    /**
     * Moves the endpoint of the edge to the given coordinate when the mouse is dragging.
     * 
     * @param p
     *            The coordinates of the mouse cursor in canvas coordinates.
     */
    @Override
    final void drag(Point2D p) {
        // The command is created on the first drag, so a press alone records no change.
        if (command == null) {
            Edge edge = (Edge) selectTool.editor.canvas.getElementObject(index);
            if (endKind == ElementKind.START) {
                this.command = new SetSourceCommand(selectTool.editor.template.getCommandManager(), edge);
            } else {
                this.command = new SetTargetCommand(selectTool.editor.template.getCommandManager(), edge);
            }
        }

        // Snap to grid if enabled.
        double gx = p.getX();
        double gy = p.getY();
        if (selectTool.editor.isSnapToGrid()) {
            gx = selectTool.editor.snapToGrid(gx);
            gy = selectTool.editor.snapToGrid(gy);
        }

        // Update the preview point.
        selectTool.editor.canvas.scrollToPoint(gx, gy);

        // First, check if we're hovering a node.
        // When hovering a node, the mouse snaps onto them.
        // Otherwise, the mouse moves freely like a nail.
        int i = 0;
        // A negative result means no location or branch point lies under the snapped cursor.
        if ((i = selectTool.editor.canvas.findElementWithFallback(gx, gy, ElementKind.LOCATION, ElementKind.BRANCH_POINT)) >= 0) {
            AbstractLocation loc = (AbstractLocation) selectTool.editor.canvas.getElementObject(i);
            // Without nails, joining both ends to the same node would give a loop with no bend to
            // draw.
            if ((endKind == ElementKind.START && edge.getTarget() == loc || endKind == ElementKind.END
                    && edge.getSource() == loc)
                    && !connectedAtStart) {
                // If we do this, we end up forming a self loop...
                return;
            } else if (endKind == ElementKind.START
                    && (edge.getSource() instanceof Location && loc instanceof BranchPoint
                            || edge.getSource() instanceof BranchPoint && loc instanceof Location)) {
                // The source may not switch between a location and a branch point; returning keeps
                // the end point where it was.
                return;
            } else if (endKind == ElementKind.END && (loc instanceof BranchPoint && edge.getSource() instanceof BranchPoint)) {
                // An edge whose source is a branch point may not also end at one.
                return;
            }

            // Setting the end point can change canvas indices, so the index is looked up again
            // before highlighting.
            this.command.setEndPoint(loc);
            // Look up the index of the moved end point and highlight it.
            this.index = selectTool.editor.canvas.indexOfElement(edge, endKind);
            selectTool.editor.canvas.setHoverIndex(index);
        } else {
            // If we're not currently moving a nail, create one at the current
            // position.
            if (!selectTool.editor.canvas.getElementType(index).equals(ElementKind.NAIL)) {
                // Leaving a node turns the end point into a nail; the index then names that nail,
                // so later drags take the else branch. Coordinates are truncated, e.g. 12.7
                // becomes 12.
                Nail nail = this.command.convertToNail((int) gx, (int) gy);
                // Find the index of the newly created nail and highlight it.
                this.index = selectTool.editor.canvas.indexOfElement(nail, ElementKind.NAIL);
                selectTool.editor.canvas.setHoverIndex(this.index);
            } else {
                this.command.moveNailTo((int) gx, (int) gy);
            }
        }
    }

    /**
     * Commits the endpoint and nail move when the mouse button is released.
     * 
     * @param e
     *            The event object describing the mouse gesture.
     * @param p
     *            The cursor position in graph coordinates.
     */
    @Override
    final void release(MouseEvent e, Point2D p) {
        // One commit on release covers every change made during the drag.
        command.commit();
    }
}

package unnamed;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.RemoveAnchorCommand;
import com.talvitec.model.core2.lsc.ViewWorkAround;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Removes an anchor from an element.
 *
 * <p>
 * This class is used when the user drags an anchored element away from an instance line in order to remove its anchor.
 *
 */
final class RemoveAnchorTool extends MouseTool {

    /**
     * Index of the anchored element being dragged off.
     */
    private int index;

    /**
     * Created on the first drag; release uses it.
     */
    private RemoveAnchorCommand anchorCommand;

    /**
     * Hit test at the press point; it names the instance line the element is anchored to.
     */
    private int instanceIndex;

    private SelectTool context;

    /**
     * Initializes a new instance of {@link RemoveAnchorTool} for a specific anchored element.
     * 
     * @param context
     *            The select tool whose editor contains the anchored element.
     * @param index
     *            The index of the anchored element.
     * @param p
     *            The start point of the mouse gesture.
     */
    RemoveAnchorTool(SelectTool context, int index, Point2D p) {
        this.context = context;
        this.index = index;
        // Only instance lines are tested, so hitting the element itself is not counted.
        this.instanceIndex = context.editor.canvas
                .findElement(p.getX(), p.getY(), EdgeKind.INSTANCE);
    }

    /**
     * Updates the preview point when the mouse is dragged.
     * 
     * @param p
     *            The cursor position in graph coordinates.
     */
    @Override
    final void drag(Point2D p) {
        // The element and line are captured once, when the first drag arrives.
        if (anchorCommand == null) {
            // The command is created on the first mouse drag.
            anchorCommand = new RemoveAnchorCommand(context.editor.template.getCommandManager(),
                    (Element) context.editor.canvas.getElementObject(index),
                    (InstanceLine) context.editor.canvas.getElementObject(instanceIndex));
        }

        double gx = p.getX(), gy = p.getY();
        // The drag only moves the preview point; the element itself is not moved here.
        if (this.context.editor.isSnapToGrid()) {
            gx = this.context.editor.snapToGrid(gx);
            gy = this.context.editor.snapToGrid(gy);
        }

        // Update the preview point.
        context.editor.canvas.scrollToPoint(gx, gy);
    }

    /**
     * Removes the anchor and commits the command.
     * 
     * @param e
     *            The event object describing the mouse gesture.
     * @param p
     *            The graph coordinates of the mouse cursor.
     */
    @Override
    final void release(MouseEvent e, Point2D p) {
        // The anchor is removed before the commit, so both are recorded by the same command.
        anchorCommand.removeAnchor((ViewWorkAround) context.editor.canvas);
        anchorCommand.commit();
    }
}

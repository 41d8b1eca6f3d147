package unnamed;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.Message;
import com.talvitec.model.core2.lsc.TranslationMessageLabelCommand;
import com.talvitec.model.core2.lsc.TranslationYCommand;
import com.talvitec.model.core2.lsc.ViewWorkAround;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * Moves all selected elements (LSC support).
 *
 * <p>
 * This class is used when the user moves elements by dragging the mouse along the canvas.
 *
 */
final class LscTranslateTool extends TranslateTool {
    /**
     * Gives access to the command manager and the canvas used for resizing.
     */
    private SelectTool selectTool;

    /**
     * Initializes a new instance of {@link LscTranslateTool} for the specified start point.
     * 
     * @param selectTool
     *            The select tool whose editor supports the mouse gesture.
     * @param index
     *            The index of the dragged element.
     * @param p
     *            The start point of the mouse gesture.
     */
    LscTranslateTool(SelectTool selectTool, int index, Point2D p) {
        // The superclass sets both offsets from the element's x and y; offsetX is recomputed
        // below.
        super(selectTool, index, p);
        this.selectTool = selectTool;

        // Make sure there is a valid x position.
        int x = 0;
        // When "f" is not 10.0F, x is first overwritten with getX(), so the offset uses that
        // value.
        if ((Float) element.getPropertyValue("f") != 10.0F) {
            this.element.setProperty("x", x = element.getX());
        } else {
            x = (Integer) element.getPropertyValue("x");
        }

        double px = p.getX();
        // Only the horizontal offset is replaced; offsetY keeps the value from the superclass.
        this.offsetX = px - x;
    }

    /**
     * Creates a new translation command for the specified selection.
     * 
     * @param selection
     *            The currently selected elements within the canvas.
     */
    @Override
    protected final void startCommand(ArrayList<Element> selection) {
        // With more than one element, only vertical movement is applied.
        if (selection.size() > 1) {
            // Several elements are only moved vertically.
            command = new TranslationYCommand(selectTool.editor.template.getCommandManager(), selection);
            // Use the first element that is not part of a message as the reference.
            for (Element e : selection) {
                // If every element belongs to a message, the constructor's element and offsets are
                // kept.
                if (!(e.getParent() instanceof Message)) {
                    element = e;
                    offsetX -= (Integer) element.getPropertyValue("x");
                    offsetY -= (Integer) element.getPropertyValue("y");
                    break;
                }
            }
        } else {
            // A single element is moved as a message label.
            command = new TranslationMessageLabelCommand(selectTool.editor.template.getCommandManager(), selection);
        }
    }

    /**
     * Commits the move, updating the f value first when a message label was moved.
     * 
     * @param e
     *            The description of the mouse event.
     * @param p
     *            The end point of the gesture.
     */
    @Override
    final void release(MouseEvent e, Point2D p) {
        // For label moves, updateF runs before the commit.
        if (command instanceof TranslationMessageLabelCommand) {
            ((TranslationMessageLabelCommand) command).updateF();
            command.commit();
        } else {
            // Vertical moves commit through the superclass.
            super.release(e, p);
        }
    }

    /**
     * Moves all elements by the specified delta; vertical translations ignore the x- direction.
     * 
     * @param dx
     *            The amount of change in the x- direction.
     * @param dy
     *            The amount of change in the y- direction.
     */
    @Override
    protected final void moveBy(int dx, int dy) {
        // dx is ignored, and the canvas must be a ViewWorkAround for the resize.
        if (command instanceof TranslationYCommand) {
            ((TranslationYCommand) command).move(dy);
            ((TranslationYCommand) command).resizeIfNecessary((ViewWorkAround) selectTool.editor.canvas);
        } else {
            // Label moves use both deltas.
            super.moveBy(dx, dy);
        }
    }
}

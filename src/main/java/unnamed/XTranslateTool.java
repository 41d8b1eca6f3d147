package unnamed;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.TranslationXCommand;

import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * Moves all selected elements horizontally (LSC).
 *
 * <p>
 * This class is used when the user moves elements horizontally by dragging the mouse along the canvas.
 *
 */
final class XTranslateTool extends TranslateTool {
    /**
     * Gives access to the command manager.
     */
    private SelectTool selectTool;

    /**
     * Initializes a new instance of {@link XTranslateTool} for the specified start point.
     * 
     * @param selectTool
     *            The select tool whose editor supports the mouse gesture.
     * @param index
     *            The index of the dragged element.
     * @param p
     *            The start point of the mouse gesture.
     */
    XTranslateTool(SelectTool selectTool, int index, Point2D p) {
        super(selectTool, index, p);
        // Offsets come from the superclass, so the grab point stays under the cursor horizontally.
        this.selectTool = selectTool;
    }

    /**
     * Creates a new translation horizontal command for the specified selection.
     * 
     * @param selection
     *            The currently selected elements within the canvas.
     */
    @Override
    protected final void startCommand(ArrayList<Element> selection) {
        // moveBy casts to TranslationXCommand, so this must stay the only command created here.
        command = new TranslationXCommand(selectTool.editor.template.getCommandManager(), selection);
    }

    /**
     * Moves all elements within their parents by the specified delta in the x- direction.
     * 
     * @param dx
     *            The amount of change in the x- direction.
     * @param dy
     *            The amount of change in the y- direction (ignored).
     */
    @Override
    protected final void moveBy(int dx, int dy) {
        ((TranslationXCommand) command).move(dx);
    }

}

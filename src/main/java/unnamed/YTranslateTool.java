package unnamed;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.TranslationYCommand;
import com.talvitec.model.core2.lsc.ViewWorkAround;

import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * Moves all selected elements vertically (LSC).
 *
 * <p>
 * This class is used when the user moves elements vertically by dragging the mouse along the canvas.
 *
 */
final class YTranslateTool extends TranslateTool {
    /**
     * Gives access to the command manager and the canvas used for resizing.
     */
    private SelectTool selectTool;

    /**
     * Initializes a new instance of {@link YTranslateTool} for the specified start point.
     * 
     * @param selectTool
     *            The select tool whose editor supports the mouse gesture.
     * @param index
     *            The index of the dragged element.
     * @param p
     *            The start point of the mouse gesture.
     */
    YTranslateTool(SelectTool selectTool, int index, Point2D p) {
        super(selectTool, index, p);
        // Offsets come from the superclass, so the grab point stays under the cursor vertically.
        this.selectTool = selectTool;
    }

    /**
     * Creates a new translation vertical command for the specified selection.
     * 
     * @param selection
     *            The currently selected elements within the canvas.
     */
    @Override
    protected final void startCommand(ArrayList<Element> selection) {
        // moveBy casts to TranslationYCommand, so this must stay the only command created here.
        command = new TranslationYCommand(selectTool.editor.template.getCommandManager(), selection);
    }

    /**
     * Moves all elements within their parents by the specified delta in the y- direction.
     * 
     * @param dx
     *            The amount of change in the x- direction (ignored).
     * @param dy
     *            The amount of change in the y- direction.
     */
    @Override
    protected final void moveBy(int dx, int dy) {
        ((TranslationYCommand) command).move(dy);
        ((TranslationYCommand) command).resizeIfNecessary((ViewWorkAround) selectTool.editor.canvas);
    }
}

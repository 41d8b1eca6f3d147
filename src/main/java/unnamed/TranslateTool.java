package unnamed;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.TranslationCommand;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * Moves all selected elements.
 *
 * <p>
 * This class is used when the user moves elements by dragging the mouse along the canvas.
 *
 */
class TranslateTool extends MouseTool {
    // The offset between the cursor and the position of the dragged element.
    protected double offsetX;
    protected double offsetY;

    // The element that is being dragged by the mouse.
    protected Element element;

    // The command used to translate elements.
    protected TranslationCommand command;

    /**
     * Gives access to the canvas, selection and command manager.
     */
    private SelectTool selectTool;

    /**
     * Initializes a new instance of {@link TranslateTool} for the specified start point.
     * 
     * @param p
     *            The start point of the mouse gesture.
     */
    TranslateTool(SelectTool selectTool, int index, Point2D p) {
        this.selectTool = selectTool;
        // The dragged element must carry Integer x and y properties; the casts below fail
        // otherwise.
        this.element = (Element) selectTool.editor.canvas.getElementObject(index);

        // Keep track of the difference between the position of the cursor
        // where the user initiated the drag and the x and y location of
        // the root view element that was selected. This allows much more
        // comfortable movement of elements on the canvas as the difference
        // between the origin of the selected element and the mouse cursor
        // is conserved.
        double px = p.getX(), py = p.getY();
        // Example: pressing at (105.5, 60) on an element at (100, 50) gives an offset of (5.5,
        // 10).
        offsetX = px - (Integer) element.getPropertyValue("x");
        offsetY = py - (Integer) element.getPropertyValue("y");
    }

    /**
     * Moves the element that was originally at the specific x- coordinate and y-coordinate to the new coordinates.
     * 
     * @param p
     *            The end point of the gesture.
     */
    @Override
    final void drag(Point2D p) {
        // The selection is captured on the first drag, not at press time.
        if (command == null) {
            ArrayList<Element> selection = new ArrayList<Element>();
            Element curr;

            // Collect all selected elements for the translation.
            int count = selectTool.editor.canvas.elements.size;
            // Only selected elements with both x and y values are moved; others are skipped.
            for (int i = 0; i < count; i++) {
                curr = (Element) selectTool.editor.canvas.getElementObject(i);
                if (selectTool.editor.selector.isSelected(i) && (curr.getPropertyValue("x") != null)
                        && (curr.getPropertyValue("y") != null)) {
                    selection.add(curr);
                }
            }

            // Create the translation command for the selected view
            // elements.
            startCommand(selection);
        }

        // Update the x and y properties of the selected elements
        // to the new position of the cursor.
        double gx = p.getX() - offsetX;
        // Subtracting the offset keeps the grab point under the cursor.
        double gy = p.getY() - offsetY;
        if (selectTool.editor.isSnapToGrid()) {
            // Snapped values are truncated to whole units before the delta is taken.
            gx = (int) selectTool.editor.snapToGrid(gx);
            gy = (int) selectTool.editor.snapToGrid(gy);
        }

        // Update the preview position.
        selectTool.editor.canvas.scrollToPoint(gx, gy);

        // Compute delta position.
        int dx = (int) gx - (Integer) element.getPropertyValue("x"), dy = (int) gy - (Integer) element
                .getPropertyValue("y");

        // Nothing changed.
        if (dx == 0 && dy == 0) {
            // Example: cursor x 105.9 minus offset 5.5 gives 100.4, truncated to 100. For an
            // element at 100 this gives dx 0, so no move is issued.
            return;
        }

        // Move element by the calculated delta position.
        moveBy(dx, dy);
    }

    /**
     * Commits the move.
     * 
     * @param e
     *            The event object describing the mouse gesture.
     * @param p
     *            The graph coordinates of the mouse cursor.
     */
    @Override
    void release(MouseEvent e, Point2D p) {
        // One commit on release covers all moves made during the drag.
        command.commit();
    }

    /**
     * Creates a new translation command for the specified selection.
     * 
     * @param selection
     *            The currently selected elements within the canvas.
     */
    protected void startCommand(ArrayList<Element> selection) {
        // Hook that the LSC tools override to use their own commands.
        command = new TranslationCommand(selectTool.editor.template.getCommandManager(), selection);
    }

    /**
     * Moves all elements within their parents by the specified delta in the x- direction and y- direction.
     * 
     * @param dx
     *            The amount of change in the x- direction.
     * @param dy
     *            The amount of change in the y- direction.
     */
    protected void moveBy(int dx, int dy) {
        // The delta is measured against the dragged element's current x and y.
        command.move(dx, dy);
    }
}

package unnamed;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Selects the element that is clicked.
 *
 * <p>
 * This class is used to select the element that the user clicked on with the mouse.
 */
final class ElementSelectTool extends MouseTool {
    // The index of the element that is being selected.
    private int index;

    /**
     * Gives access to the editor's selection model and its select method.
     */
    private SelectTool selectTool;

    /**
     * Initializes a new instance of {@link ElementSelectTool} for an element.
     * 
     * @param index
     *            The index of the element that will be selected.
     */
    ElementSelectTool(SelectTool selectTool, int index) {
        // The selection changes only on release, after the current selection is cleared. The shift
        // state is passed to select inverted.
        this.selectTool = selectTool;
        this.index = index;
    }

    /**
     * Selects the element when the mouse is released.
     * 
     * @param e
     *            The event object describing the mouse gesture.
     * @param p
     *            The graph coordinates of the mouse cursor.
     */
    @Override
    final void release(MouseEvent e, Point2D p) {
        // Clear the current selection before selecting the element.
        selectTool.editor.selector.clearSelection();
        // Select the element.
        selectTool.select(index, !e.isShiftDown());
    }
}

package unnamed;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Deselects an element.
 *
 * <p>
 * This class is used to deselect elements when shift-clicking them.
 */
final class ElementDeselectTool extends MouseTool {
    // The index of the element that is being deselected.
    private int index;

    /**
     * Gives access to the editor's selection model.
     */
    private SelectTool selectTool;

    /**
     * Initializes a new instance of {@link ElementDeselectTool} for an element.
     * 
     * @param index
     *            The index of the element that will be deselected.
     */
    ElementDeselectTool(SelectTool selectTool, int index) {
        // Nothing changes until release; the inherited drag does nothing.
        this.selectTool = selectTool;
        // Deselecting an element that is not selected leaves the selection count unchanged.
        this.index = index;
    }

    /**
     * Called when the element has been clicked (released).
     * 
     * @param e
     *            The mouse event.
     * @param p
     *            The mouse CanvasPoint position in canvas coordinates.
     */
    @Override
    final void release(MouseEvent e, Point2D p) {
        // Deselect the element if it was previously selected.
        selectTool.editor.selector.setSelected(index, false);
    }
}

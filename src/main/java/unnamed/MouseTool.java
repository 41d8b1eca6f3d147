package unnamed;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Represents a temporary tool that responds to mouse drag and release events.
 *
 */
class MouseTool {
    /**
     * Event handler used to respond to mouse drag events.
     * 
     * @param p
     *            The position of the mouse pointer in canvas coordinates.
     */
    void drag(Point2D p) {}

    /**
     * Event handler used to respond to mouse release events.
     * 
     * @param e
     *            The mouse event.
     * @param p
     *            The position of the mouse pointer in canvas coordinates.
     */
    void release(MouseEvent e, Point2D p) {}
}

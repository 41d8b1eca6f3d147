/*
 * Grows a canvas's model bounds to cover all its elements as a deferred task queued by
 * scheduleBoundsUpdate, then relayouts and repaints only if some edge moved. Bounds only expand
 * here; refreshElements on the canvas is what can shrink them.
 */
package unnamed;

import java.awt.geom.Rectangle2D;

final class BoundsUpdater implements Runnable {

    private TemplateCanvas canvas;

    BoundsUpdater(TemplateCanvas canvas) {
        this.canvas = canvas;
    }

    @Override
    public final void run() {
        // Cleared before reading the bounds so that a scheduleBoundsUpdate call made during or
        // after this run queues a fresh pass instead of being dropped.
        canvas.updatePending = false;

        Rectangle2D bounds = canvas.elements.getBounds();
        boolean changed = false;

        if (bounds.getMinX() < canvas.minX) {
            canvas.minX = bounds.getMinX();
            changed = true;
        }
        if (bounds.getMinY() < canvas.minY) {
            canvas.minY = bounds.getMinY();
            changed = true;
        }
        if (bounds.getMaxX() > canvas.maxX) {
            canvas.maxX = bounds.getMaxX();
            changed = true;
        }
        if (bounds.getMaxY() > canvas.maxY) {
            canvas.maxY = bounds.getMaxY();
            changed = true;
        }
        if (changed) {
            canvas.revalidate();
            canvas.updateTransform();
            canvas.repaint();
        }
    }
}

/*
 * Redocks when the floating frame is closed. The left component leaves the frame, which is
 * disposed but kept for the next drag, and both components return to their split sides with the
 * split pane back in the center.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class FloatingWindowCloser extends WindowAdapter {

    private DragHandler dragHandler;
    FloatingWindowCloser(DragHandler dragHandler) {
        this.dragHandler = dragHandler;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        final DockPanel d = dragHandler.dock;
        d.floatingFrame.remove(d.leftComponent);
        d.floatingFrame.dispose();
        d.remove(d.rightComponent);
        d.leftPanel.add(d.leftComponent);
        d.rightPanel.add(d.rightComponent);
        d.add(d.splitPane, "MAIN");
    }
}

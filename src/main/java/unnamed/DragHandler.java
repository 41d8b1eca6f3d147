/*
 * Turns a primary-button drag on the dock's left panel into undocking. The first drag event saves
 * the panel's cursor and shows a move cursor and a floating frame sized like the left panel. Each
 * later drag event moves that frame. The release moves the left component into the frame and puts
 * the right component in place of the split pane. The saved cursor also serves as the
 * drag-in-progress flag, and it decides whether a press records offsets and whether a release
 * acts.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

final class DragHandler extends MouseAdapter {
    /**
     * Non-null only from the first drag event up to the release, and holds the cursor to restore.
     */
    private Cursor dragCursor = null;
    final DockPanel dock;
    /**
     * Pointer position inside the left panel at press. Subtracting it keeps the frame under the
     * pointer as grabbed: a press at (10, 5) with the pointer at (400, 300) on screen puts the
     * frame at (390, 295).
     */
    private int pressX, pressY;
    DragHandler(DockPanel dock) {
        this.dock = dock;
    }
    @Override
    public final void mousePressed(MouseEvent e) {
        if (dragCursor == null && e.getButton() == MouseEvent.BUTTON1) {
            pressX = e.getX();
            pressY = e.getY();
        }
    }
    @Override
    public final void mouseReleased(MouseEvent e) {
        if (dragCursor != null && e.getButton() == MouseEvent.BUTTON1) {
            dock.leftPanel.setCursor(dragCursor);
            dock.floatingFrame.setCursor(dragCursor);
            dock.floatingFrame.setLocation(e.getXOnScreen() - pressX, e.getYOnScreen() - pressY);
            // Decoration can only change while the frame is not displayable, so the frame is
            // hidden and disposed first, then shown again decorated and fully opaque.
            if (DockPanel.translucencySupported) {
                dock.floatingFrame.setVisible(false);
                dock.floatingFrame.setOpacity(1.0F);
                dock.floatingFrame.dispose();
                dock.floatingFrame.setUndecorated(false);
                dock.floatingFrame.setVisible(true);
            }

            final DockPanel dock = this.dock;
            dock.leftPanel.remove(dock.leftComponent);
            dock.rightPanel.remove(dock.rightComponent);
            // The split pane is dropped and the right component takes the center. The fields still
            // point at both components, which is what FloatingWindowCloser relies on.
            dock.remove(dock.splitPane);
            dock.add(dock.rightComponent, "MAIN");
            dock.floatingFrame.getContentPane().add(dock.leftComponent, "Center");
            dock.floatingFrame.pack();
        }

        // Cleared on any release so that the next drag starts afresh.
        dragCursor = null;
    }
    @Override
    public final void mouseDragged(MouseEvent e) {
        // A drag starts only with the primary button held.
        if (dragCursor == null && (e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) > 0) {
            dragCursor = dock.leftPanel.getCursor();
            Cursor moveCursor = new Cursor(Cursor.MOVE_CURSOR);
            dock.leftPanel.setCursor(moveCursor);
            // The frame is created once and reused on later drags. Closing it by default does
            // nothing, because FloatingWindowCloser handles the redock instead.
            if (dock.floatingFrame == null) {
                dock.floatingFrame = new JFrame(dock.caption);
                dock.floatingFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
                WindowAdapter windowAdapter = new FloatingWindowCloser(this);
                // Associate close event with the frame
                dock.floatingFrame.addWindowListener(windowAdapter);
                dock.floatingFrame.setIconImages(JOptionPane.getFrameForComponent(dock).getIconImages());
                dock.floatingFrame.getContentPane().setLayout(new BorderLayout());
            }
            // Undecorated is set before the opacity, because a decorated frame cannot take an
            // opacity below 1.
            if (DockPanel.translucencySupported) {
                dock.floatingFrame.setUndecorated(true);
                dock.floatingFrame.setOpacity(0.8F);
            }

            dock.floatingFrame.setSize(dock.leftPanel.getSize());
            dock.floatingFrame.setLocation(e.getXOnScreen() - pressX, e.getYOnScreen() - pressY);
            dock.floatingFrame.setCursor(moveCursor);
            dock.floatingFrame.setVisible(true);
        } else if (dock.floatingFrame != null) {
            dock.floatingFrame.setLocation(e.getXOnScreen() - pressX, e.getYOnScreen() - pressY);
        }
    }
}

/*
 * Backs the selection dialog's list by serving the dialog's items array as elements. A single
 * click toggles the matching entry in the dialog's parallel selected array, and change events make
 * the check box renderer redraw. The model keeps no state of its own and reads and writes the
 * dialog's arrays directly.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;

import javax.swing.AbstractListModel;

final class CheckListModel extends AbstractListModel implements MouseListener {

    private SelectionDialog dialog;

    CheckListModel(SelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 1) {
            // locationToIndex returns -1 when the list is empty, and the check below then skips
            // the toggle.
            int index = dialog.list.locationToIndex(e.getPoint());

            if (index >= 0) {
                dialog.selected[index] = !dialog.selected[index];
                fireContentsChanged(this, index, index);
            }
        }
    }

    @Override
    public final void mouseReleased(MouseEvent arg0) {
    }

    @Override
    public final void mousePressed(MouseEvent arg0) {
    }

    @Override
    public final void mouseExited(MouseEvent arg0) {
    }

    @Override
    public final void mouseEntered(MouseEvent arg0) {
    }

    @Override
    public final int getSize() {
        return dialog.items.length;
    }

    public final void selectAll() {
        // Fires one change over the whole range so that every row's check box is redrawn.
        Arrays.fill(dialog.selected, true);
        fireContentsChanged(this, 0, dialog.selected.length - 1);
    }

    public final void selectNone() {
        Arrays.fill(dialog.selected, false);
        fireContentsChanged(this, 0, dialog.selected.length - 1);
    }

    @Override
    public final Object getElementAt(int index) {
        return dialog.items[index];
    }

}

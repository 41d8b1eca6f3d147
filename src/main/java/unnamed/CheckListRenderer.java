/*
 * Draws each row as a check box whose text and checked state come from the dialog's items and
 * selected arrays at that row index; the list's own selection flag is not used.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

final class CheckListRenderer extends JCheckBox implements ListCellRenderer {

    private SelectionDialog dialog;

    CheckListRenderer(SelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        setText(dialog.items[index]);
        setSelected(dialog.selected[index]);
        setOpaque(false);

        return this;
    }

}

/*
 * List renderer that draws each cell as an icon, picked from a fixed array by the cell's Integer
 * value. One opaque label is reused for every cell, and its colours are switched to follow the
 * selection state.
 */
package unnamed;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

public final class IconCellRenderer extends JLabel implements ListCellRenderer {
    private Icon[] icons = null;

    public IconCellRenderer(Icon[] icons) {
        this.icons = icons;
        // A JLabel is not opaque by default, so without this the per-cell background colours would
        // not be painted.
        setOpaque(true);
        setVerticalAlignment(SwingConstants.CENTER);
    }

    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean hasFocus) {
        // The list model must hold Integer values; any other type throws ClassCastException here.
        int item_id = ((Integer) value).intValue();

        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        // Ids outside the array, such as -1 or icons.length, clear the icon and leave only the
        // background.
        if ((item_id >= 0) && (item_id < this.icons.length))
            setIcon(this.icons[item_id]);
        else
            setIcon(null);

        // The same label is returned for every cell, so the colours and the icon must be set again
        // on each call.
        return this;
    }
}

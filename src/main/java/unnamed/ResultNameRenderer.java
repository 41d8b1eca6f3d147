/*
 * Table cell renderer for problem entries that displays each entry's position.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

final class ResultNameRenderer
extends DefaultTableCellRenderer {
    ResultNameRenderer() {
    }

    @Override
    public final Component getTableCellRendererComponent(JTable jTable, Object object, boolean bl, boolean bl2, int n, int n2) {
        ProblemEntry entry = (ProblemEntry)object;
        Component component = super.getTableCellRendererComponent(jTable, entry.position, bl, bl2, n, n2);
        // Selected rows use the selection foreground. Otherwise warnings are drawn in green and
        // all other entries in the normal text colour.
        component.setForeground(bl ? EditorTab.textSelectionForeground : (entry.warning ? EditorTab.greenColor : EditorTab.textForeground));
        return component;
    }
}

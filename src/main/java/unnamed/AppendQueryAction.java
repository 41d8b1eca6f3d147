/*
 * Swing action that inserts a new query just after the last selected row of the query list.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class AppendQueryAction extends AbstractAction {
    private QueriesTab panel;

    AppendQueryAction(QueriesTab panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        int index;
        // No selection (-1) appends at the end. With rows 2 and 5 selected, the new query goes in
        // at index 6.
        if((index = panel.queryJList.getMaxSelectionIndex()) == -1) index = panel.queryModel.getSize(); else index++;
        panel.insertQuery(index);
    }
}

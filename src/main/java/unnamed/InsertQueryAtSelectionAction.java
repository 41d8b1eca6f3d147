/*
 * Swing action that inserts a new query at the first selected row, pushing that row down, or at
 * the end when nothing is selected.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class InsertQueryAtSelectionAction extends AbstractAction {
    private QueriesTab panel;

    InsertQueryAtSelectionAction(QueriesTab panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        int index;
        // getSelectedIndex gives the lowest selected index, so with rows 2 and 5 selected the new
        // query goes in at 2.
        if((index = panel.queryJList.getSelectedIndex()) == -1) index = panel.queryModel.getSize();
        panel.insertQuery(index);
    }
}

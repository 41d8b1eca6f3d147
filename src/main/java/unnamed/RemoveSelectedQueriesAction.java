/*
 * Removes the selected queries through the list's command manager: one command for a single row,
 * or a batch for several. It then selects the row that now sits just after the last removed one,
 * clamped to the end of the list.
 */
package unnamed;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.QueryList;
import com.talvitec.model.core2.RemoveQueryCommand;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RemoveSelectedQueriesAction extends AbstractAction {
    private QueriesTab panel;

    RemoveSelectedQueriesAction(QueriesTab panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        int[] selectedIndices;
        if ((selectedIndices = panel.queryJList.getSelectedIndices()).length > 0) {
            QueryList queries = panel.queryModel.queries;
            if (selectedIndices.length == 1) {
                queries.getCommandManager().execute(new RemoveQueryCommand(queries, selectedIndices[0]));
            } else {
                // remove from the highest index down so the remaining indices stay valid
                Command[] commands = new Command[selectedIndices.length];
                for (int i = 0; i < selectedIndices.length; i++) {
                    // getSelectedIndices is ascending, so a selection of {1,4,6} yields commands
                    // for 6, 4 and 1, in that order.
                    commands[i] = new RemoveQueryCommand(queries, selectedIndices[selectedIndices.length - 1 - i]);
                }
                queries.getCommandManager().execute(commands);
            }
            // Removing {1,4,6} from 8 rows gives 6-3+1 = 4, the old row 7, within the 5 rows left.
            // Removing trailing rows clamps to size-1, which is -1 for an empty list.
            int index = Integer.min(selectedIndices[selectedIndices.length - 1] - selectedIndices.length + 1, panel.queryModel.getSize() - 1);
            panel.queryJList.clearSelection();
            panel.queryJList.setSelectedIndex(index);
        }
    }
}

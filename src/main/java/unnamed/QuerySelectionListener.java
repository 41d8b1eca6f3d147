/*
 * Keeps the query editor in step with the list selection. With several rows selected the editor is
 * disabled. Otherwise it is enabled and given the one selected query, or null when nothing is
 * selected.
 */
package unnamed;

import com.talvitec.model.core2.Query;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class QuerySelectionListener
  implements ListSelectionListener
{	
    private QueriesTab panel;

    QuerySelectionListener(QueriesTab panel)
    {
        this.panel = panel;
    }

    public final void valueChanged(ListSelectionEvent event)
    {
        if (this.panel.queryJList.getSelectedIndices().length > 1) {
            // Multi-selection leaves the editor holding its previous query; it is only disabled.
            this.panel.queryEditor.setEnabled(false);
        } else {
            this.panel.queryEditor.setEnabled(true);
            int index;
            if ((index = this.panel.queryJList.getSelectedIndex()) != -1) {
                this.panel.queryEditor.setQuery(this.panel.queryModel.queries.get(index));
            } else {
                this.panel.queryEditor.setQuery((Query) null);
            }
        }
    }

}

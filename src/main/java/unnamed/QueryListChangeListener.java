/*
 * Keeps the tab in step with the query list: after each add or remove the buttons are refreshed. A
 * newly added query also gets the tab's change listener, and its row is selected and scrolled into
 * view.
 */
package unnamed;

import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryListListener;

import javax.swing.SwingUtilities;

final class QueryListChangeListener
  implements QueryListListener
{
    private QueriesTab panel;

    QueryListChangeListener(QueriesTab panel)
    {
        this.panel = panel;
    }
    
    public final void queryAdded(Query query, int index)
    {
    	this.panel.updateButtons();
        query.addListener(this.panel.queryChangeListener);
        // Runs after the current event finishes on the event thread, so the new row is selected
        // once the insertion has completed.
        SwingUtilities.invokeLater(() -> {
            panel.queryJList.setSelectedIndex(index);
            panel.queryJList.ensureIndexIsVisible(index);
        });
    }
    
    public final void queryRemoved(Query query, int oldIndex)
    {
    	this.panel.updateButtons();
    }
}

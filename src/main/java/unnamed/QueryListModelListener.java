/*
 * Forwards each query insertion or removal at index idx to the model as a one-row interval event
 * with this listener as source, so idx 2 covers rows 2 to 2.
 */
package unnamed;

import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryListListener;

final class QueryListModelListener implements QueryListListener {
    private QueryListModel model;

    QueryListModelListener(QueryListModel model) {
        this.model = model;
    }

    public final void queryAdded(Query query, int idx) {
        model.fireIntervalAdded(this, idx, idx);
    }

    public final void queryRemoved(Query query, int idx) {
        model.fireIntervalRemoved(this, idx, idx);
    }
}

/*
 * Adapts a QueryList to a Swing list model: the size and the elements are read straight from the
 * list. A listener registered in the constructor turns the list's add and remove notifications
 * into interval events for attached views. detachListener undoes that registration, and the list
 * keeps notifying this model until it is called.
 */
package unnamed;

import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryList;
import com.talvitec.model.core2.QueryListListener;

import java.util.Iterator;

import javax.swing.AbstractListModel;

// Facilitate GUI representation of verification queries.
public final class QueryListModel extends AbstractListModel {

    /**
     * Public, so callers may change it directly; views learn of those changes only through the
     * listener registered below.
     */
    public final QueryList queries;
    private final QueryListListener queryListener = new QueryListModelListener(this);

    public QueryListModel(QueryList queries) {
        this.queries = queries;
        this.queries.addQueryListListener(queryListener);
    }

    public final void addQueryListener(QueryListListener lst) {
        queries.addQueryListListener(lst);
    }

    public final void removeQueryListener(QueryListListener lst) {
        queries.removeQueryListListener(lst);
    }

    /**
     * Fires a one-row change event for a query that changed in place, so index 4 covers rows 4 to
     * 4.
     */
    public final void fireContentsChangedAt(int index) {
        super.fireContentsChanged(this, index, index);
    }

    // redeclared so the listener in this package may fire list events
    @Override
    protected void fireIntervalAdded(Object source, int index0, int index1) {
        super.fireIntervalAdded(source, index0, index1);
    }

    @Override
    protected void fireIntervalRemoved(Object source, int index0, int index1) {
        super.fireIntervalRemoved(source, index0, index1);
    }

    @Override
    public final int getSize() {
        return queries.size();
    }

    /**
     * Inserts a blank query at position 0 when the list is empty, so the list holds at least one
     * entry afterwards.
     */
    public final void ensureQueryExists() {
        if (queries.isEmpty())
            queries.insert(new Query(), 0);
    }

    // delete all queries
    public final void removeAllQueries() {
        // Each removal looks up the query's current index, because indexes shift as earlier
        // entries go.
        for (Iterator iterator = queries.iterator(); iterator.hasNext(); ) {
            Query query = (Query) iterator.next();
            int qindex = queries.indexOf(query);
            queries.remove(qindex);
        }
    }

    public final void detachListener() {
        queries.removeQueryListListener(queryListener);
    }

    @Override
    public final Object getElementAt(int index) {
        return queries.get(index);
    }
}

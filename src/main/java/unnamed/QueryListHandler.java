/*
 * Keeps the composer's node list in step with query list events. queryAdded builds a node through
 * addQueryNode. queryRemoved disposes every node whose query is the very same object; it compares
 * by identity, not equals. The index argument is not used.
 */
package unnamed;

import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryListListener;

import java.util.Iterator;

final class QueryListHandler implements QueryListListener {
    private PlotComposerFrame plotComposer;

    QueryListHandler(PlotComposerFrame composer) {
        this.plotComposer = composer;
    }

    public final void queryAdded(Query query, int index) {
        this.plotComposer.addQueryNode(query);
    }

    public final void queryRemoved(Query query, int index) {
        Iterator iterator = this.plotComposer.queryNodes.iterator();

        while (iterator.hasNext()) {
            PropertyNode node = ((PropertyNode) iterator.next());
            if (node.query == query) {
                node.dispose();
            }
        }

    }
}

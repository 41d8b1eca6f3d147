/*
 * Walks a template for a LocationEventListener and, through that listener's renderer, refreshes
 * each edge whose source or target is the element the listener last recorded.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Edge;

final class EdgeOwnerVisitor extends AbstractVisitor {
    private LocationEventListener owner;

    EdgeOwnerVisitor(LocationEventListener owner) {
        this.owner = owner;
    }

    @Override
    public final void visitEdge(Edge e) {
        if (e.getSource() == this.owner.element || e.getTarget() == this.owner.element) {
            this.owner.owner.refresh(e);
        }
    }
}

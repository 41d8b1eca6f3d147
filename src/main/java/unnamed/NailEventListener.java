/*
 * Refreshes the edge that owns a nail when the nail's x or y changes, and refreshes an edge when a
 * nail is inserted into or removed from it.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

final class NailEventListener extends AbstractEventListener {
    private EdgeRenderer renderer;

    NailEventListener(EdgeRenderer renderer) {
        this.renderer = renderer;
    }

    public final void propertyChanged(Property p, String id, Object oldv, Object newv) {
        // The property's parent is the nail and the nail's parent is the edge, so two getParent
        // calls reach the edge to redraw.
        Element edge = p.getParent().getParent();
        this.renderer.refresh(edge);
    }

    public final void afterInsertion(Node parent, Node inserted) {
        this.renderer.refresh(parent);
    }

    public final void afterRemoval(Node parent, Node removed) {
        this.renderer.refresh(parent);
    }
}

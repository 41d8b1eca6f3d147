/*
 * Forwards model change events to an EdgeRenderer: inserted children are added, children about to
 * be removed are dropped, and a change of an edge's source, target or a watched property makes the
 * renderer refresh the affected element.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

final class EdgeEventListener extends AbstractEventListener {
    private EdgeRenderer renderer;

    EdgeEventListener(EdgeRenderer renderer) {
        this.renderer = renderer;
    }

    public final void afterInsertion(Node parent, Node child) {
        this.renderer.add(child);
    }

    /**
     * Runs before the removal, so the renderer drops the child while it is still attached to its
     * parent.
     */
    public final void beforeRemoval(Node parent, Node child) {
        this.renderer.remove(child);
    }

    public final void edgeSourceChanged(Edge e, AbstractLocation oldSource, AbstractLocation newSource) {
        this.renderer.refresh(e);
    }

    public final void edgeTargetChanged(Edge e, AbstractLocation oldTarget, AbstractLocation newTarget) {
        this.renderer.refresh(e);
    }

    public final void propertyChanged(Property property, String key, Object oldV, Object newV) {
        // For the controllable property the parent is the edge, whose flag decides whether paint
        // dashes the line.
        this.renderer.refresh(property.getParent());
    }
}

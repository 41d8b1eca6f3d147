/*
 * Relays model events to a RadialShape: a property change refreshes the element owning that
 * property, an insertion adds the new node, and a removal drops the node before it leaves the
 * model.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

final class ShapeListener extends AbstractEventListener {
    private RadialShape shape;

    ShapeListener(RadialShape shape) {
        super();
        this.shape = shape;
    }

    public final void propertyChanged(Property property, String key, Object oldvalue, Object newvalue) {
        shape.refresh(property.getParent());
    }

    public final void afterInsertion(Node n, Node inserted) {
        shape.add(inserted);
    }

    public final void beforeRemoval(Node n, Node removed) {
        shape.remove(removed);
    }
}

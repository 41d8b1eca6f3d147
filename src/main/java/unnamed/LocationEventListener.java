/*
 * When an x or y property of a location or branch point changes, records the owning element and
 * walks its template with an EdgeOwnerVisitor, which refreshes each edge attached to it.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Visitor;

final class LocationEventListener extends AbstractEventListener {
    protected Element element;
    private Visitor visitor = new EdgeOwnerVisitor(this);
    final EdgeRenderer owner;

    LocationEventListener(EdgeRenderer owner) {
        this.owner = owner;
    }

    public final void propertyChanged(Property p, String id, Object oldV, Object newV) {
        this.element = p.getParent();
        // The element must be stored first, because the visitor reads it during the walk.
        this.element.getTemplate().acceptSafe(this.visitor);
    }
}

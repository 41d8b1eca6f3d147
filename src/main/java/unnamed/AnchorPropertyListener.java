/*
 * Listener that, on any property change, records the property's parent element and walks that
 * element's whole template with an UpdateAnchorVisitor, which refreshes the updates anchored to
 * it.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Visitor;

final class AnchorPropertyListener extends AbstractEventListener {

	protected Element changed;
	private Visitor visitor = new UpdateAnchorVisitor(this);
	final UpdateRenderer owner;

	AnchorPropertyListener(UpdateRenderer owner) {
		this.owner = owner;
	}

	@Override
	public final void propertyChanged(Property property, String old, Object val, Object new1) {
		// changed must be set before the walk, because the visitor reads it from this listener to
		// pick matching updates.
		changed = property.getParent();
		changed.getTemplate().acceptSafe(visitor);
	}
}

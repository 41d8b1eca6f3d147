/*
 * Listener that records the element whose property changed and walks its template with an
 * UpdateOfConditionVisitor, so updates attached to that condition are refreshed through the owner.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Visitor;

final class ConditionMoveListener extends AbstractEventListener {

	protected Element changed;
	private Visitor visitor = new UpdateOfConditionVisitor(this);
	final UpdateRenderer owner;

	ConditionMoveListener(UpdateRenderer owner) {
		this.owner = owner;
	}

	@Override
	public final void propertyChanged(Property property, String old, Object val, Object new1) {
		// UpdateRenderer registers this on a condition's x and y properties, so the parent here is
		// the moved condition the visitor compares against.
		changed = property.getParent();
		changed.getTemplate().acceptSafe(visitor);
	}
}

/*
 * Listener that records the element whose property changed and walks its template with an
 * UpdatePropertyVisitor, refreshing updates whose own label property is that element.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Visitor;

final class UpdatePropertyListener extends AbstractEventListener {

	protected Element changed;
	private Visitor visitor = new UpdatePropertyVisitor(this);
	final UpdateRenderer owner;

	UpdatePropertyListener(UpdateRenderer owner) {
		this.owner = owner;
	}

	@Override
	public final void propertyChanged(Property property, String old, Object val, Object new1) {
		// changed must be set before the walk, since the visitor compares each update against it.
		changed = property.getParent();
		changed.getTemplate().acceptSafe(visitor);
	}
}

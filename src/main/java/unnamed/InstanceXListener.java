/*
 * When an instance line's x property changes, this listener refreshes every message in the
 * instance's template that is attached to that instance.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Visitor;

final class InstanceXListener extends AbstractEventListener {
	protected Element instance;
	private Visitor visitor = new InstanceMessageVisitor(this);
	final MessageRenderer renderer;

	InstanceXListener(MessageRenderer renderer) {
		this.renderer = renderer;
	}

	public final void propertyChanged(Property p, String key, Object old, Object val) {
		// The instance is stored before the walk because InstanceMessageVisitor reads this field
		// to pick out the messages that touch it.
		instance = (Element)p.getParent();
		AbstractTemplate referer = instance.getTemplate();
		referer.acceptSafe(visitor);
	}
}

/*
 * When an instance line's x property changes, this listener refreshes every prechart in that
 * instance's template that contains the instance.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Visitor;

final class PrechartInstanceListener extends AbstractEventListener {
	protected Element instance;
	private Visitor visitor = new PrechartInstanceVisitor(this);
	final PrechartRenderer renderer;

	PrechartInstanceListener(PrechartRenderer renderer) {
		this.renderer = renderer;
	}

	public final void propertyChanged(Property p, String key, Object old, Object val) {
		// The instance is set before the walk because PrechartInstanceVisitor reads this field to
		// choose which precharts to refresh.
		instance = (Element)p.getParent();
		AbstractTemplate referer = instance.getTemplate();
		referer.acceptSafe(visitor);
	}
}

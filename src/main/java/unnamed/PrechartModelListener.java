/*
 * Passes model events for a prechart on to PrechartRenderer. Insertions add the child, pending
 * removals remove it, and a change to any watched property refreshes that property's parent
 * element.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

final class PrechartModelListener extends AbstractEventListener {

	private PrechartRenderer renderer;

	PrechartModelListener(PrechartRenderer renderer) {
		this.renderer = renderer;
	}

	public final void afterInsertion(Node parent, Node child) {
		renderer.add(child);
	}

	public final void beforeRemoval(Node parent, Node child) {
		renderer.remove(child);
	}

	public final void propertyChanged(Property p, String key, Object old, Object val) {
        Element n = p.getParent();
        renderer.refresh(n);
    }
}

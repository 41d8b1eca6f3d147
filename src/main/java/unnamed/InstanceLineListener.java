/*
 * Passes model events on to an InstanceLineRenderer. An inserted child is added, a child about to
 * be removed is removed, and a property change refreshes the element that owns that property.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

final class InstanceLineListener extends AbstractEventListener {
	private InstanceLineRenderer renderer;

	InstanceLineListener(InstanceLineRenderer renderer) {
		this.renderer = renderer;
	}

	public final void afterInsertion(Node parent, Node child) {
		renderer.add(child);
	}

	public final void beforeRemoval(Node parent, Node child) {
		renderer.remove(child);
	}

	public final void propertyChanged(Property property, String oldValue, Object oldValue2, Object newValue) {
		renderer.refresh(property.getParent());
	}
}

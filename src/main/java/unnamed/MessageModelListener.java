/*
 * Passes model events for a message on to MessageRenderer. Inserted children are added and
 * children about to be removed are taken out. A change of source, of target or of any watched
 * property refreshes the affected element.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.Message;

final class MessageModelListener extends AbstractEventListener {
	
	private MessageRenderer renderer;

	MessageModelListener(MessageRenderer renderer) {
		this.renderer = renderer;
	}

	public final void afterInsertion(Node parent, Node child) {
		renderer.add(child);
	}

	/**
	 * This runs before the removal, so the child is taken out of the renderer while it is still in
	 * the model.
	 */
	public final void beforeRemoval(Node parent, Node child) {
		renderer.remove(child);
	}

	public final void messageSourceChanged(Message msg, InstanceLine oldSource, InstanceLine newSource) {
		renderer.refresh(msg);
	}

	public final void messageTargetChanged(Message msg, InstanceLine oldSource, InstanceLine newSource) {
		renderer.refresh(msg);
	}

	public final void propertyChanged(Property p, String key, Object old, Object val) {
        // The property's parent is the element to redraw, for example the message whose x or y
        // changed.
        Element n = p.getParent();
        renderer.refresh(n);
    }
}

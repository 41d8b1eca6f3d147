/*
 * When any property changes, refreshes the "message" property of that property's parent through
 * the MessageRenderer2.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;

final class MessageListener extends AbstractEventListener {
	
	private MessageRenderer2 renderer;
	
	MessageListener(MessageRenderer2 renderer) {
		this.renderer = renderer;
	}

	public final void propertyChanged(Property property, String kind, Object oldValue, Object newValue) {
		renderer.refresh(property.getParent().getProperty("message"));
	}
	
}

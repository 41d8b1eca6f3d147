/*
 * Visitor that refreshes an Update when its property named by the owner's elementName is the
 * element that just changed.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.Update;

final class UpdatePropertyVisitor extends AbstractVisitor {

	private UpdatePropertyListener listener;

	UpdatePropertyVisitor(UpdatePropertyListener listener) {
		this.listener = listener;
	}

	@Override
	public final void visitUpdate(Update update) {
		// elementName is "update" for UpdateRenderer, so this matches an update's own label
		// property.
		if (update.getProperty(listener.owner.elementName) == listener.changed) {
			listener.owner.refresh((Element) update);
		}
	}
}

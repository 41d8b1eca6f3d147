/*
 * Visitor that refreshes an Update through the listener's owner when its anchor is the element
 * whose property just changed.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.Update;

final class UpdateAnchorVisitor extends AbstractVisitor {

	private AnchorPropertyListener listener;

	UpdateAnchorVisitor(AnchorPropertyListener listener) {
		this.listener = listener;
	}

	@Override
	public final void visitUpdate(Update update) {
		// Identity comparison: only the very element recorded by AnchorPropertyListener matches,
		// not an equal copy.
		if (update.getAnchor() == listener.changed) {
			listener.owner.refresh((Element) update);
		}
	}
}

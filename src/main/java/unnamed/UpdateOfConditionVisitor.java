/*
 * Visitor that refreshes an Update through the listener's owner when the condition it is anchored
 * to is the element that just moved.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.Update;

final class UpdateOfConditionVisitor extends AbstractVisitor {

	private ConditionMoveListener listener;

	UpdateOfConditionVisitor(ConditionMoveListener listener) {
		this.listener = listener;
	}

	@Override
	public final void visitUpdate(Update update) {
		// Updates not anchored to any condition return null here, so they match only if changed is
		// null.
		if (update.getAnchoredToCondition() == listener.changed) {
			listener.owner.refresh((Element) update);
		}
	}
}

/*
 * Visitor that passes each Nail met during a walk to its NailRenderer's refresh method.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Nail;

final class NailVisitor extends AbstractVisitor {

	private NailRenderer owner;

	NailVisitor(NailRenderer owner) {
		this.owner = owner;
	}

	@Override
	public final void visitNail(Nail nail) {
		owner.refresh(nail);
	}
}

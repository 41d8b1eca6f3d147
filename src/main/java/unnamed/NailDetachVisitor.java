/*
 * Removes each Nail met during a traversal from the owning NailRenderer; NailEdgeListener runs it
 * over children about to be removed.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Nail;

final class NailDetachVisitor extends AbstractVisitor
{
	private NailRenderer owner;

	NailDetachVisitor(NailRenderer owner)
	{
		super();
		this.owner = owner;
	}

	public final void visitNail(Nail nail)
	{
		owner.remove(nail);
	}
}

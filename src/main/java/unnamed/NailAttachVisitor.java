/*
 * Adds each Nail met during a traversal to the owning NailRenderer; used by initTemplate and, for
 * inserted edge children, by NailEdgeListener.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Nail;

final class NailAttachVisitor extends AbstractVisitor
{
	private NailRenderer owner;

	NailAttachVisitor(NailRenderer owner)
	{
		super();
		this.owner = owner;
	}

	public final void visitNail(Nail nail)
	{
		owner.add(nail);
	}
}

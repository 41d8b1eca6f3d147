/*
 * Watches an edge for child changes: an inserted child is walked with the renderer's attach
 * visitor, and a child about to be removed is walked with its detach visitor.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Node;

final class NailEdgeListener extends AbstractEventListener
{
	private NailRenderer owner;

	NailEdgeListener(NailRenderer owner)
	{
		super();
		this.owner = owner;
	}

	public final void afterInsertion(Node subject, Node child)
	{
		child.acceptSafe(owner.attachVisitor);
	}

	public final void beforeRemoval(Node subject, Node child)
	{
		child.acceptSafe(owner.detachVisitor);
	}
}

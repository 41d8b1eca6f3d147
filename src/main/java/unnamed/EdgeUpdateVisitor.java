/*
 * Passes every Edge met during a traversal to the owning EdgeRenderer's refresh method.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Edge;

final class EdgeUpdateVisitor extends AbstractVisitor
{
	private EdgeRenderer owner;

	EdgeUpdateVisitor(EdgeRenderer owner)
	{
		super();
		this.owner = owner;
	}

	public final void visitEdge(Edge edge)
	{
		owner.refresh(edge);
	}
}

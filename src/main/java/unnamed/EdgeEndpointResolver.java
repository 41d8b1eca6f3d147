/*
 * Reverses edge ends for EdgeRenderer2: the source is the edge's target, or its last node when
 * there is no target; the target is the last node, or the source when there is no last node.
 */
package unnamed;

import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;

public final class EdgeEndpointResolver extends EdgeRenderer2
{
	protected final Element getSource(Edge edge)
	{
		AbstractLocation target = edge.getTarget();
		if (target == null)
			return edge.getLast();
		else
			return target;
	}

	protected final Element getTarget(Edge edge)
	{
		Node last = edge.getLast();
		if (last == null)
			return edge.getSource();
		else
			return last;
	}
}

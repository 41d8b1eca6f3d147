/*
 * Edge renderer whose far end resolves to the edge's first node when it has one.
 */
package unnamed;

import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;

public final class EdgeAnchorResolver extends EdgeRenderer2 {

	@Override
	protected final Element getSource(Edge edge) {
		return edge.getSource();
	}

	@Override
	protected final Element getTarget(Edge edge) {
		// With no first node, getTarget falls back to the edge's real target, so the source always
		// connects to something.
		Node first = edge.getFirst();
		return first == null ? edge.getTarget() : first;
	}
}

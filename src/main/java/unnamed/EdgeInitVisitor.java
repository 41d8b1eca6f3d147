/*
 * Visits a template and hands each edge it reaches to the EdgeRenderer; initTemplate uses it to
 * register a template's existing edges.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Edge;

final class EdgeInitVisitor extends AbstractVisitor {
    private EdgeRenderer renderer;

    EdgeInitVisitor(EdgeRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public final void visitEdge(Edge edge) {
        this.renderer.add(edge);
    }
}

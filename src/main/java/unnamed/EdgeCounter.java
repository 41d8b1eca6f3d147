/*
 * Visitor that adds one to its owner ElementSpec's count for each edge it visits.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Edge;

final class EdgeCounter extends AbstractVisitor {

  EdgeCounter(ElementSpec owner) {
    this.owner = owner;
  }

  public final void visitEdge(Edge e) {
    owner.count++;
  }

  private ElementSpec owner;
}

/*
 * Registers each Edge found in a visited template with the owning renderer when the template is
 * initialised.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Edge;

final class EdgeInitVisitor2 extends AbstractVisitor {
  private EdgeRenderer2 owner;

  EdgeInitVisitor2(EdgeRenderer2 owner) {
      this.owner = owner;
   }

   @Override
   public final void visitEdge(Edge edge) {
     this.owner.add(edge);
   }
}

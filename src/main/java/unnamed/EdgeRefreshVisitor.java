/*
 * Refreshes each Edge of a visited template through the owner, as updateTemplate requires.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Edge;

final class EdgeRefreshVisitor extends AbstractVisitor {
  private EdgeRenderer2 owner;

  EdgeRefreshVisitor(EdgeRenderer2 owner) {
      this.owner = owner;
   }

   @Override
   public final void visitEdge(Edge edge) {
      this.owner.refresh(edge);
   }
}

/*
 * Refreshes a visited edge only when the owner's getSource or getTarget returns, by identity, the
 * element the listener stored.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Edge;

final class EdgeLocationVisitor extends AbstractVisitor {
  private EdgeLocationListener listener;

  EdgeLocationVisitor(EdgeLocationListener listener) {
      this.listener = listener;
   }

   @Override
   public final void visitEdge(Edge edge) {
      if (this.listener.owner.getSource(edge) == this.listener.element || this.listener.owner.getTarget(edge) == this.listener.element) {
         this.listener.owner.refresh(edge);
      }
   }
}

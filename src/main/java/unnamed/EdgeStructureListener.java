/*
 * Keeps the renderer's edges in step with the model: inserted nodes are added, nodes about to be
 * removed are dropped, and a change of source or target refreshes the edge so its reference point
 * is recomputed.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Node;

final class EdgeStructureListener extends AbstractEventListener {
  private EdgeRenderer2 owner;

  EdgeStructureListener(EdgeRenderer2 owner) {
      this.owner = owner;
   }

   public final void afterInsertion(Node parent, Node node) {
      this.owner.add(node);
   }

   public final void beforeRemoval(Node parent, Node node) {
      this.owner.remove(node);
   }

   public final void edgeSourceChanged(Edge edge, AbstractLocation from, AbstractLocation to) {
      this.owner.refresh(edge);
   }

   public final void edgeTargetChanged(Edge edge, AbstractLocation from, AbstractLocation to) {
      this.owner.refresh(edge);
   }
}

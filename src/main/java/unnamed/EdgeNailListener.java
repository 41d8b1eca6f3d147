/*
 * Redraws an edge when one of its nails moves or its nails are inserted or removed.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

final class EdgeNailListener extends AbstractEventListener {
  private EdgeRenderer2 owner;

  EdgeNailListener(EdgeRenderer2 owner) {
      this.owner = owner;
   }

   public final void propertyChanged(Property property, String name, Object old, Object value) {
      // The property belongs to a nail, and the nail's parent is the element refreshed.
      Element edge = property.getParent().getParent();
      this.owner.refresh(edge);
   }

   public final void afterInsertion(Node parent, Node node) {
      this.owner.refresh(parent);
   }

   public final void afterRemoval(Node parent, Node node) {
      this.owner.refresh(parent);
   }
}

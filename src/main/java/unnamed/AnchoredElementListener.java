/*
 * Relays model events to the owning AnchoredElementRenderer. Inserted children are added, children
 * about to be removed are dropped, and anchor or property changes redraw the affected element.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.lsc.AnchoredElement;
import com.talvitec.model.core2.lsc.InstanceLine;

final class AnchoredElementListener extends AbstractEventListener {
  private AnchoredElementRenderer owner;

  AnchoredElementListener(AnchoredElementRenderer owner) {
    this.owner = owner;
  }

  /** {@inheritDoc} */
  public final void afterInsertion(Node parent, Node child) {
    this.owner.add(child);
  }

  /** {@inheritDoc} */
  public final void beforeRemoval(Node parent, Node child) {
    this.owner.remove(child);
  }

  /** {@inheritDoc} */
  public final void anchorChanged(AnchoredElement elem, InstanceLine before, 
                                  InstanceLine after) {
    owner.refresh((Element)elem);
  }

  /** {@inheritDoc} */
  public final void propertyChanged(Property property,
                                    String name,
                                    Object before,
                                    Object after) {
    // A property event names the property, so the element redrawn is the property's parent.
    Element elem = property.getParent();
    this.owner.refresh(elem);
  }
}

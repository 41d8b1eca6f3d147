/*
 * When a location's x or y changes, stores the location element and visits its template so
 * EdgeLocationVisitor can refresh the edges that touch it.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Visitor;

final class EdgeLocationListener extends AbstractEventListener {
  private Visitor visitor = new EdgeLocationVisitor(this);
  Element element;
  final EdgeRenderer2 owner;

  EdgeLocationListener(EdgeRenderer2 owner) {
      this.owner = owner;
   }

   public final void propertyChanged(Property property, String name, Object old, Object value) {
      this.element = property.getParent();
      this.element.getTemplate().acceptSafe(this.visitor);
   }
}

/*
 * When a condition's "#errors" property changes, stores the property's owner in element and runs a
 * ConditionErrorVisitor, built around this listener, over that owner's template.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Visitor;

final class ConditionErrorListener extends AbstractEventListener {
  private Visitor visitor = new ConditionErrorVisitor(this);
  protected Element element;
  final ConditionRenderer owner;

  ConditionErrorListener(ConditionRenderer owner) {
      this.owner = owner;
  }

  public final void propertyChanged(Property p,String v, Object b, Object a){
	this.element = p.getParent();
	this.element.getTemplate().acceptSafe(this.visitor);
  }
}

/*
 * When the x of a condition's "#instance" element changes, stores that element and visits its
 * template, where ConditionInstanceVisitor refreshes the conditions anchored to it.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Visitor;

final class ConditionInstanceListener extends AbstractEventListener {
  private Visitor visitor = new ConditionInstanceVisitor(this);
  protected Element element;
  final ConditionRenderer owner;

  ConditionInstanceListener(ConditionRenderer owner) {
      this.owner = owner;
  }

  /** {@inheritDoc} */
  public final void propertyChanged(Property p,String v, Object b, Object a){
	this.element = p.getParent();
	this.element.getTemplate().acceptSafe(this.visitor);
  }
}

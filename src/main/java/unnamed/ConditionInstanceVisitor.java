/*
 * Refreshes a visited condition for each of its anchors that is, by identity, the element the
 * listener just stored. A condition anchored twice to that element is therefore refreshed twice.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.InstanceLine;

import java.util.ArrayList;

final class ConditionInstanceVisitor extends AbstractVisitor {
  private ConditionInstanceListener listener;

  ConditionInstanceVisitor(ConditionInstanceListener listener) {
      this.listener = listener;
   }

   @Override
   public final void visitCondition(Condition condition) {
         ArrayList<InstanceLine> lst = condition.getAnchors();
         for(InstanceLine x : lst) {
            if(x == this.listener.element) {
              this.listener.owner.refresh((Element)condition);
            }
         }
   }
}

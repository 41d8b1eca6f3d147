/*
 * Hands every Condition met during a traversal to the owning ConditionRenderer's add method; only
 * the condition callback is overridden.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.Condition;

final class ConditionInitVisitor extends AbstractVisitor
{
	private ConditionRenderer owner;

	ConditionInitVisitor(ConditionRenderer owner)
	{
		super();
		this.owner = owner;
	}

	public final void visitCondition(Condition condition)
	{
		owner.add(condition);
	}
}

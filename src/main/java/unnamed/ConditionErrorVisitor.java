/*
 * Visits every Condition in a traversal and refreshes it through the listener's owning renderer
 * only when its property named by elementName is, by identity, the listener's element.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.Condition;

/**
 * Walks a traversal and hands every Condition it meets to the owning ConditionRenderer's add
 * method.
 */
final class ConditionErrorVisitor extends AbstractVisitor
{
	private ConditionErrorListener owner;

	ConditionErrorVisitor(ConditionErrorListener owner)
	{
		super();
		this.owner = owner;
	}

	public final void visitCondition(Condition condition)
	{
		if (condition.getProperty(owner.owner.elementName) == owner.element)
			owner.owner.refresh(condition);
	}
}

/*
 * Keeps a LabelRenderer in step with child changes: an inserted child's local property named by
 * the renderer's kind is added, and a child's property is removed before the child goes.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;

final class LabelInsertionListener extends AbstractEventListener
{
	private LabelRenderer owner;

	LabelInsertionListener(LabelRenderer owner)
	{
		super();
		this.owner = owner;
	}

	public final void afterInsertion(Node subject, Node child)
	{
		owner.add((Element)child.getLocalProperty(owner.kind));
	}

	public final void beforeRemoval(Node subject, Node child)
	{
		owner.remove(child.getLocalProperty(owner.kind));
	}
}

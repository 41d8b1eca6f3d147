/*
 * Serves two roles on a nail: on its x and y sub-properties a change refreshes the parent nail,
 * and on the nail node inserted children are added and children about to be removed are removed.
 * Those children must be Nails, or the cast fails.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

final class NailListener extends AbstractEventListener
{
	private NailRenderer owner;

	NailListener(NailRenderer owner)
	{
		super();
		this.owner = owner;
	}

	public final void propertyChanged(Property subject, String propertyName, Object oldValue, Object newValue)
	{
		Element nail = subject.getParent();
		owner.refresh(nail);
	}

	public final void afterInsertion(Node subject, Node child)
	{
		owner.add((Nail)child);
	}

	public final void beforeRemoval(Node subject, Node child)
	{
		owner.remove((Nail)child);
	}
}

/*
 * Attached to a label's x, y, #errors and #findOccurrences sub-properties, so any change refreshes
 * the parent, which is the label property itself.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;

final class LabelRefreshListener extends AbstractEventListener
{
	private LabelRenderer owner;

	LabelRefreshListener(LabelRenderer owner)
	{
		super();
		this.owner = owner;
	}

	public final void propertyChanged(Property subject, String propertyName, Object oldValue, Object newValue)
	{
		owner.refresh(subject.getParent());
	}
}

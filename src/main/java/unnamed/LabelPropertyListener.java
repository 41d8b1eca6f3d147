/*
 * Maps a label value change onto the renderer: a null old value adds the property, else a null new
 * value removes it, else it is refreshed; null to null therefore adds.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;

final class LabelPropertyListener extends AbstractEventListener
{
	private LabelRenderer owner;

	LabelPropertyListener(LabelRenderer owner)
	{
		super();
		this.owner = owner;
	}

	public final void propertyChanged(Property subject, String propertyName, Object oldValue, Object newValue)
	{
		if (oldValue == null)
			owner.add((Element)subject);
		else if (newValue == null)
			owner.remove(subject);
		else
			owner.refresh(subject);
	}
}

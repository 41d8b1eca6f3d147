/*
 * Passes each Location met during a traversal to the owning LocationRenderer's refresh;
 * LocationRenderer.updateTemplate runs it.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Location;

final class LocationDetachVisitor extends AbstractVisitor
{
	private LocationRenderer owner;

	LocationDetachVisitor(LocationRenderer owner)
	{
		super();
		this.owner = owner;
	}

	public final void visitLocation(Location location)
	{
		owner.refresh(location);
	}
}

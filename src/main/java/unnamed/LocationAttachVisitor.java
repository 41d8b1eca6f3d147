/*
 * Adds each Location met during a template traversal to the owning LocationRenderer;
 * LocationRenderer.initTemplate runs it.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Location;

final class LocationAttachVisitor extends AbstractVisitor
{
	private LocationRenderer owner;

	LocationAttachVisitor(LocationRenderer owner)
	{
		super();
		this.owner = owner;
	}

	public final void visitLocation(Location location)
	{
		owner.add(location);
	}
}

/*
 * A visitor that asks the renderer to refresh each instance line it visits.
 * InstanceLineRenderer.updateTemplate runs it, which EdgeSpec's populateInstance reaches.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.InstanceLine;

final class InstanceLineUpdateVisitor extends AbstractVisitor {

	private InstanceLineRenderer renderer;

	InstanceLineUpdateVisitor(InstanceLineRenderer renderer) {
		this.renderer = renderer;
	}

	/* (non-Javadoc)
	 * @see com.talvitec.model.core2.AbstractVisitor#visitInstanceLine(com.talvitec.model.core2.lsc.InstanceLine)
	 */
	public final void visitInstanceLine(InstanceLine instanceLine) {
		renderer.refresh(instanceLine);
	}

}

/*
 * A visitor that adds each instance line it visits to the renderer.
 * InstanceLineRenderer.initTemplate runs it over a template to register that template's instance
 * lines.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.InstanceLine;

final class InstanceLineInitVisitor extends AbstractVisitor {

	private InstanceLineRenderer renderer;

	InstanceLineInitVisitor(InstanceLineRenderer renderer) {
		this.renderer = renderer;
	}

	/* (non-Javadoc)
	 * @see com.talvitec.model.core2.AbstractVisitor#visitInstanceLine(com.talvitec.model.core2.lsc.InstanceLine)
	 */
	public final void visitInstanceLine(InstanceLine instanceLine) {
		renderer.add(instanceLine);
	}
}

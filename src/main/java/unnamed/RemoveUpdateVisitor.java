/*
 * Visitor used by UpdateRenderer.updateTemplate: each Update met during a template walk is
 * refreshed through the renderer.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.Update;

final class RemoveUpdateVisitor extends AbstractVisitor {

	private UpdateRenderer renderer;

	RemoveUpdateVisitor(UpdateRenderer renderer) {
		this.renderer = renderer;
	}

	@Override
	public final void visitUpdate(Update update) {
		renderer.refresh((Element) update);
	}
}

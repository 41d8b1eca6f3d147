/*
 * Visitor that hands each Update met during a template walk to the owning UpdateRenderer's add
 * method, cast to Element.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.Update;

final class AddUpdateVisitor extends AbstractVisitor {

	private UpdateRenderer renderer;

	AddUpdateVisitor(UpdateRenderer renderer) {
		this.renderer = renderer;
	}

	@Override
	public final void visitUpdate(Update update) {
		renderer.add((Element) update);
	}
}

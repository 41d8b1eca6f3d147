/*
 * Refreshes every Message met during a template walk; MessageRenderer.updateTemplate runs it to
 * bring the drawn messages up to date.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.Message;

final class MessageChangeVisitor extends AbstractVisitor {
	private MessageRenderer renderer;

	MessageChangeVisitor(MessageRenderer renderer) {
		this.renderer = renderer;
	}

	@Override
	public final void visitMessage(Message edge) {
		renderer.refresh(edge);
	}
}

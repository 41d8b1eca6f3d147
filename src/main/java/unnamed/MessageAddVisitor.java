/*
 * Adds every Message met during a template walk to the renderer; MessageRenderer.initTemplate uses
 * it to fill its table.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.Message;

final class MessageAddVisitor extends AbstractVisitor {
	private MessageRenderer renderer;

	MessageAddVisitor(MessageRenderer renderer) {
		this.renderer = renderer;
	}

	@Override
	public final void visitMessage(Message edge) {
		renderer.add(edge);
	}
}

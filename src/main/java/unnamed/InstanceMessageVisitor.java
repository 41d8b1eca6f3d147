/*
 * InstanceXListener runs this visitor over a template. For every message whose source or target is
 * the listener's current instance, it redraws the message and recomputes the message's label.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.Message;

final class InstanceMessageVisitor extends AbstractVisitor {

	private InstanceXListener listener;

	InstanceMessageVisitor(InstanceXListener l) {
		listener = l;
	}

	@Override
	public final void visitMessage(Message m) {
		if (m.getSource() == listener.instance ||
			m.getTarget() == listener.instance) {

			listener.renderer.refresh(m);
			listener.renderer.editMessageLabel(m.getProperty("message"));
		}
	}
}

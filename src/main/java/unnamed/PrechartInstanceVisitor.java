/*
 * Refreshes each prechart whose instance list contains the listener's current instance. The match
 * is decided by ArrayList.contains and so by equals.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.Prechart;

import java.util.ArrayList;

final class PrechartInstanceVisitor extends AbstractVisitor {

	private PrechartInstanceListener listener;

	PrechartInstanceVisitor(PrechartInstanceListener l) {
		listener = l;
	}

	public final void visitPrechart(Prechart p) {
		ArrayList instances = p.getInstances();
		if (instances.contains(listener.instance)) {
			listener.renderer.refresh(p);
		}
	}
}

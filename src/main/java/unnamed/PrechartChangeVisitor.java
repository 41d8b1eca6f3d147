/*
 * Refreshes every Prechart met during a template walk; PrechartRenderer.updateTemplate runs it to
 * redraw all precharts.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.Prechart;

final class PrechartChangeVisitor extends AbstractVisitor {
	private PrechartRenderer renderer;

	PrechartChangeVisitor(PrechartRenderer renderer) {
		this.renderer = renderer;
	}

	public final void visitPrechart(Prechart chart) {
		renderer.refresh(chart);
	}
}

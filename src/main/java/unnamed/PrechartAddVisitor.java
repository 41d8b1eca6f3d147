/*
 * Adds every Prechart met during a template walk to the renderer; PrechartRenderer.initTemplate
 * uses it to fill its table.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.Prechart;

final class PrechartAddVisitor extends AbstractVisitor {

	private PrechartRenderer renderer;

	PrechartAddVisitor(PrechartRenderer renderer) {
		this.renderer = renderer;
	}

	public final void visitPrechart(Prechart chart) {
		renderer.add(chart);
	}
}

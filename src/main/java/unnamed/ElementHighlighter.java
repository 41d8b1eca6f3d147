/*
 * UpdateRenderer that returns EMPH_COL for the table entry identical to selected and otherwise
 * defers to the superclass colour choice.
 */
package unnamed;

import com.talvitec.model.core2.Element;

import java.awt.Color;

public final class ElementHighlighter extends UpdateRenderer {

	private Element selected = null;

	@Override
	public final Color chooseColor(ElementTable canvas, int i, Color baseColor) {
		if (canvas.objects[i] == selected) {
			return EMPH_COL;
		}
		return super.chooseColor(canvas, i, baseColor);
	}
}

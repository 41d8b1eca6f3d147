/*
 * LocationRenderer that paints the location identical to selected in EMPH_COL and repaints the old
 * and new selection when it changes.
 */
package unnamed;

import com.talvitec.model.core2.Element;

import java.awt.Color;

public final class LocationHighlighter extends LocationRenderer {

	private Element selected = null;

	public LocationHighlighter() {
		super(10, null, null, null, null);
	}

	@Override
	public final Color chooseColor(ElementTable canvas, int packedElement,
			Color baseColor) {
		if (canvas.objects[packedElement] == selected) {
			return EMPH_COL;
		}
		return super.chooseColor(canvas, packedElement, baseColor);
	}

	private void repaintSelection() {
		// With no selection, or no store for it, nothing is repainted.
		ElementTable canvas = selected != null ? getStore(selected) : null;
		if (canvas != null)
			super.canvas.repaintElement(canvas.indexOf(selected, mode));
	}

	public final void setSelected(Element element) {
		// Repainting before and after the assignment redraws first the old selection without
		// emphasis, then the new one with it; setting the same element again does nothing.
		if (this.selected != element) {
			repaintSelection();
			this.selected = element;
			repaintSelection();
		}
	}
}

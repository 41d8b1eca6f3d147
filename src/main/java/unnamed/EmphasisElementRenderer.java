/*
 * Condition renderer that paints the element held in selectedElement in the emphasis colour and
 * leaves all other colouring to ConditionRenderer.
 */
package unnamed;

import com.talvitec.model.core2.Element;

import java.awt.Color;

public final class EmphasisElementRenderer extends ConditionRenderer {
	
	
	// Data
	private Element selectedElement = null;
	
	public EmphasisElementRenderer() {

	}
	
	/**
	 * Do specialized coloring of the LSC elements.
	 */
	@Override
	public final Color chooseColor(ElementTable ci, int i, Color c) {
		// This compares identity, not equals.
		if (ci.objects[i] == selectedElement)
			return EMPH_COL;
		return super.chooseColor(ci, i, c);
	}
}

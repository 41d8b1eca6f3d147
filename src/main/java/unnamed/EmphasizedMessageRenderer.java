/*
 * Message renderer that paints the element held in selectedElement in the emphasis colour and
 * leaves all other colouring to MessageRenderer.
 */
package unnamed;

import com.talvitec.model.core2.Element;

import java.awt.Color;

public final class EmphasizedMessageRenderer extends MessageRenderer {
	
	
	// Data
	private Element selectedElement = null;

	public EmphasizedMessageRenderer(EdgeKind elementType) {
		super(elementType);
	}

	/**
	 * Do specialized coloring of the LSC elements.
	 */
	@Override
	public final Color chooseColor(ElementTable ci, int i, Color c) {
		// This compares identity, so an equal but distinct element is not emphasised.
		if (ci.objects[i] == selectedElement)
			return EMPH_COL;
		return super.chooseColor(ci, i, c);
	}
}

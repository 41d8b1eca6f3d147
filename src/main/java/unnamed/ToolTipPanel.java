/*
 * Panel whose tooltip describes the element under the mouse. It converts the mouse point to model
 * coordinates through the canvas, finds the index of an element there, and passes that element to
 * ErrorFormatter.
 */
package unnamed;

import com.talvitec.gui.ViewOptions;
import com.talvitec.model.core2.Element;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Map;

final class ToolTipPanel extends EdgeSpec {
	private LscCanvas view;

	ToolTipPanel(LscCanvas view, Map map, ViewOptions options) {
		super(map, options);
		this.view = view;
	}

	@Override
	public final String getToolTipText(MouseEvent event) {
		Point2D point = this.view.toModelPoint(event.getPoint());
		int index;
		// An index of -1 means no element at the point, and returning null shows no tooltip.
		if ((index = this.findAnyElementAt(point.getX(), point.getY())) == -1) {
			return null;
		}
		// A null label is passed to the formatter, and a null result from it also means no
		// tooltip.
		return ErrorFormatter.formatErrors((Element)this.getElementObject(index), (String)null);
	}
}

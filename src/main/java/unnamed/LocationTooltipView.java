/*
 * Tooltip view for an edge canvas that answers with an empty tooltip over any element and with
 * null elsewhere.
 */
package unnamed;

import com.talvitec.gui.ViewOptions;

import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.Map;

final class LocationTooltipView extends EdgeSpec{
	private final Point2D modelPoint = new Point2D.Double();

	LocationTooltipView(Map configuration, ViewOptions options){
		super(configuration, options);
	}

	@Override
	public final String getToolTipText(MouseEvent event){
		try{
			// The mouse point is mapped from screen to model coordinates through the inverse of
			// viewTransform, reusing the one modelPoint across calls.
			viewTransform.inverseTransform(event.getPoint(), modelPoint);
			final int index = findAnyElementAt(modelPoint.getX(), modelPoint.getY());

			// Off every element, or when the transform cannot be inverted, the result is null.
			if(index != -1)
				return "";
		}catch(NoninvertibleTransformException ignored){}

		return null;
	}
}

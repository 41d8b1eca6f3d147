/*
 * Template canvas whose tooltip, for the element under the mouse, is what
 * ErrorFormatter.formatErrors returns for that element and its tooltip text.
 */
package unnamed;

import com.talvitec.gui.ViewOptions;
import com.talvitec.model.core2.Element;

import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.Map;

import javax.swing.AbstractAction;

final class TemplateTooltipView extends ElementSpec{
	private final Point2D modelPoint = new Point2D.Double();

	TemplateTooltipView(Map configuration, ViewOptions options, AbstractAction zoomInAction, AbstractAction zoomOutAction){
		super(configuration, options, zoomInAction, zoomOutAction);
	}

	@Override
	public final String getToolTipText(MouseEvent event){
		try{
			// The mouse point is mapped into model coordinates through the inverse view transform;
			// no element under it, or a transform that cannot be inverted, gives null, so no
			// tooltip is shown.
			viewTransform.inverseTransform(event.getPoint(), modelPoint);
			final int index = findAnyElementAt(modelPoint.getX(), modelPoint.getY());
			if(index == -1)
				return null;

			return ErrorFormatter.formatErrors((Element)getElementObject(index), getTooltip(index));
		}catch(NoninvertibleTransformException ignored){}

		return null;
	}
}

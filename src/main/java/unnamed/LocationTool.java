/*
 * Adds a location on a single press at the snapped press position; holding Control creates a
 * branch point instead. The element is inserted after the template's last element and selected
 * under the kind matching what was created, so the canvas lookup finds it.
 */
package unnamed;

import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.InsertElementCommand;
import com.talvitec.model.core2.Template;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

final class LocationTool
extends ElementTool {
    private EditorPanel editor5;
    LocationTool(EditorPanel editor) { super(editor); this.editor5 = editor; }

	@Override
    public final String getLabel() { return "select-location-tool"; }

	@Override
    public final void onMousePressed(MouseEvent evt, Point2D p) {
		if (evt.getClickCount() == 1) {
			double x = p.getX();
			double y = p.getY();
			if (editor5.isSnapToGrid()) {
				x = editor5.snapToGrid(x);
				y = editor5.snapToGrid(y);
			}

			AbstractLocation location;
			// The Control state is read again below; both reads must agree so the selection kind
			// matches the created object.
			if (evt.isControlDown()) {
				location = ((Template)editor5.template).createBranchPoint();
			} else {
				location = ((Template)editor5.template).createLocation();
			}
			location.setProperty("x", (int)x);
			location.setProperty("y", (int)y);
			this.transaction = new InsertElementCommand(
					editor5.template.getCommandManager(), editor5.template,
					editor5.template.getLast(), location);
			if (evt.isControlDown()) {
				editor5.selector.select(
						editor5.canvas.indexOfElement(location, ElementKind.BRANCH_POINT));
			}
			else {
				editor5.selector.select(
						editor5.canvas.indexOfElement(location, ElementKind.LOCATION));
			}
		}
	}
}

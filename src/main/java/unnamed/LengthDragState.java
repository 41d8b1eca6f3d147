/*
 * Drag state that resizes the element at index through a SetLengthCommand. The command is created
 * on the first drag, follows the pointer y, snapped to the grid when snapping is on, and is
 * committed on release with no cancel path.
 */
package unnamed;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.SetLengthCommand;
import com.talvitec.model.core2.lsc.ViewWorkAround;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

final class LengthDragState extends MouseTool {
	private int index;
	private SetLengthCommand command;
	private SelectTool view;
	
	LengthDragState(SelectTool view, int anchor_idx) {
		this.view = view;
		index = anchor_idx;
	}

	@Override
	final void drag(Point2D p) {
		if (command == null)
			command = new SetLengthCommand(view.editor.template.getCommandManager(), (Element)view.editor.canvas.getElementObject(index), (ViewWorkAround)view.editor.canvas);
		double x = p.getX(), y = p.getY();
		if (view.editor.isSnapToGrid()) {
			x = view.editor.snapToGrid(x);
			y = view.editor.snapToGrid(y);
		}
		view.editor.canvas.scrollToPoint(x, y);
		// The cast applies to y before the subtractions, so a pointer at y 100 with snapping off
		// gives resize(88).
		command.resize((int)y-10-2);
	}

	@Override
	final void release(MouseEvent event, Point2D p) {
		command.commit();
	}
}

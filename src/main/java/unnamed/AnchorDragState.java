/*
 * Drags a message anchor onto an instance line and records the change in a ChangeAnchorCommand.
 * Each drag call highlights the instance line under the pointer, creates the command from the
 * element at index on first use, and moves the anchor to the pointer x, snapped to the grid when
 * snapping is on. Release then commits the anchor to the instance line under the pointer, or
 * cancels when there is none.
 */
package unnamed;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.ChangeAnchorCommand;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.ViewWorkAround;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

final class AnchorDragState extends MouseTool {
	private int index;
	private ChangeAnchorCommand command;
	private SelectTool view;
	
	AnchorDragState(SelectTool view, int anchor_idx) {
		this.view = view;
		index = anchor_idx;
	}

	@Override
	final void drag(Point2D p) {
		int i = view.editor.canvas.findElement(p.getX(), p.getY(), EdgeKind.INSTANCE);
        view.editor.canvas.setHoverIndex(i);
		// The command is created only on the first drag, so release expects at least one drag call
		// to have come before it.
		if (command == null)
			command = new ChangeAnchorCommand(view.editor.template.getCommandManager(), (Element)view.editor.canvas.getElementObject(index));
		double x = p.getX(), y = p.getY();
		if (view.editor.isSnapToGrid()) {
			x = view.editor.snapToGrid(x);
			y = view.editor.snapToGrid(y);
		}
		view.editor.canvas.scrollToPoint(x, y);
		command.changeAnchor((int)x);
	}

	@Override
	final void release(MouseEvent event, Point2D p) {
		int idx;
		// A negative index means no instance line lies under the release point, so the anchor
		// change is rolled back.
		if ((idx = view.editor.canvas.findElement(p.getX(), p.getY(), EdgeKind.INSTANCE)) < 0) {
			command.cancel();
		} else {
			command.setFinalAnchor((InstanceLine)view.editor.canvas.getElementObject(idx), (ViewWorkAround)view.editor.canvas);
			command.commit();
		}
	}
}

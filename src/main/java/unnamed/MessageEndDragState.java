/*
 * Drags the loose end of a message onto an instance line through a ChangeMessageEndCommand. On
 * each drag it highlights an instance line only when it is an acceptable end, creates the command
 * from the message at index on first use, and moves the end to the pointer x, snapped to the grid
 * when snapping is on. Release commits the end to the instance under the pointer when isValidEnd
 * accepts it and cancels otherwise. The hasSource flag is passed to the command unchanged.
 */
package unnamed;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.ChangeMessageEndCommand;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.Message;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

final class MessageEndDragState extends MouseTool {
	private int index;
	private ChangeMessageEndCommand command;
	private boolean hasSource = false;
	private SelectTool view;
	
	MessageEndDragState(SelectTool view, int anchor_idx, boolean hasSource) {
		this.view = view;
		index = anchor_idx;
		this.hasSource = hasSource;
	}

	@Override
	final void drag(Point2D p) {
		int idx = view.editor.canvas.findElement(p.getX(), p.getY(), EdgeKind.INSTANCE);
		// Only acceptable ends are highlighted; for any other position the hover index is left as
		// it was.
		if (isValidEnd(idx)) view.editor.canvas.setHoverIndex(idx);
		if (command == null) {
			view.editor.template.getDocument();
			command = new ChangeMessageEndCommand(view.editor.template.getCommandManager(), (Element)view.editor.canvas.getElementObject(index), hasSource);
		}
		double x = p.getX(), y = p.getY();
		if (view.editor.isSnapToGrid()) {
			x = view.editor.snapToGrid(x);
			y = view.editor.snapToGrid(y);
		}
		view.editor.canvas.scrollToPoint(x, y);
		command.changeEnd((int) x);
	}
	
	/**
	 * Accepts idx only when it is non-negative and names an INSTANCE element. When the message has
	 * no source, the candidate must differ from its target; when only its target is missing, the
	 * candidate must differ from its source. A message with both ends set always yields false.
	 */
	private boolean isValidEnd(int idx) {
		if (idx >= 0) {
			Message m = (Message) view.editor.canvas.getElementObject(index);
			EdgeKind type = EdgeKind.class.cast(view.editor.canvas.getElementType(idx));
			if (type == EdgeKind.INSTANCE) {
				if (m.getSource() == null) {
					if (view.editor.canvas.getElementObject(idx) != m.getTarget())
						return true;
					else 
						return false;
				} else if (m.getTarget() == null) {
					if (view.editor.canvas.getElementObject(idx) != m.getSource())
						return true;
					else 
						return false;
				}						
			}
		}
		return false;
	}

	@Override
	final void release(MouseEvent event, Point2D p) {
		int idx;
		// Cancels when the pointer is off every instance line or on one that isValidEnd rejects,
		// such as the instance already at the message's other end.
		if ((idx = view.editor.canvas.findElement(p.getX(), p.getY(), EdgeKind.INSTANCE)) < 0 || !isValidEnd(idx)) {
			command.cancel();
		} else {
			command.setFinalEnd((InstanceLine)view.editor.canvas.getElementObject(idx));
			command.commit();
		}
	}
}

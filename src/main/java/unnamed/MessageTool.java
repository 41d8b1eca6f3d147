/*
 * Draws a message between two instance lines. A press inside the chart's vertical band on an
 * instance, condition or update picks the source instance and starts an insert command; releases
 * move the message end and can align its height with a condition or update; a drag over a valid
 * target sets the target and commits, and otherwise cancels. While pending, hover highlighting
 * follows valid targets only.
 */
package unnamed;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.AnchoredElement;
import com.talvitec.model.core2.lsc.InsertMessageCommand;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.core2.lsc.Message;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

public final class MessageTool
extends ElementTool {
    private EditorPanel editor6;
    public MessageTool(EditorPanel editor) { super(editor); this.editor6 = editor; }

	@Override
    public final String getLabel() { return "select-message-tool"; }

	/**
	 * Valid means an instance other than the source, or a condition or update anchored to another
	 * instance; any other kind, or a negative index, is rejected.
	 */
	private boolean isValidTarget(int i) {
		if (i >= 0) {
			EdgeKind type = EdgeKind.class.cast(editor6.canvas.getElementType(i));
			if (type == EdgeKind.INSTANCE) {
				return editor6.canvas.getElementObject(i) !=
						((InsertMessageCommand)transaction).getSource();
			}
			if ((type == EdgeKind.CONDITION) || (type == EdgeKind.UPDATE)) {
				return ((AnchoredElement)editor6.canvas.getElementObject(i)).getAnchor() !=
						((InsertMessageCommand)transaction).getSource();
			}
		}
		return false;
	}

	/**
	 * Hover is set only for valid targets, else cleared with -1; only the snapped x is passed to
	 * the command.
	 */
	private void moveMessage(Point2D p) {
		int i = editor6.canvas.findElementWithFallbacks(p.getX(), p.getY(),
		                                                EdgeKind.UPDATE, EdgeKind.CONDITION, EdgeKind.INSTANCE);
		if (isValidTarget(i)) {
			editor6.canvas.setHoverIndex(i);
		} else {
			editor6.canvas.setHoverIndex(-1);
		}

		double x = p.getX();
		double y = p.getY();
		if (editor6.isSnapToGrid()) {
			x = editor6.snapToGrid(x);
			y = editor6.snapToGrid(y);
		}
		((InsertMessageCommand)transaction).move((int)x);
	}

	/**
	 * True when the pointer is below both 30 and the message's own height, but not past the
	 * template length minus 10. With length 400 and a message at y 50, heights in (50, 390] pass.
	 */
	private boolean isBelowHeader(Point2D p) {
		if (p.getY() > 10 + ((LscTemplate)editor6.canvas.getTemplate()).getLength()
				- 20) { return false; }
		return p.getY() > Math.max(30, ((InsertMessageCommand)
				transaction).getElement().getY());
	}

	/**
	 * Inclusive band from 30 to template length minus 10, so with length 400 it accepts 30 to 390.
	 */
	private boolean isInVerticalRange(Point2D p) {
		if (p.getY() < 30.0D) { return false; }
		return p.getY() <= 10 + ((LscTemplate)editor6.canvas.getTemplate()).getLength()
				- 20;
	}

	@Override
    public final void onClick(Point2D p) {
		if (this.transaction == null) {
			if (!isInVerticalRange(p)) {
				editor6.canvas.setHoverIndex(-1);
				return;
			}
			int i = editor6.canvas.findElementWithFallbacks(p.getX(), p.getY(), EdgeKind.UPDATE,
			                                                EdgeKind.CONDITION, EdgeKind.INSTANCE);
			editor6.canvas.setHoverIndex(i);
			return;
		}
		// With a pending message the pointer moves it only once it is below the start height.
		if (isBelowHeader(p)) { moveMessage(p); }
	}

	@Override
    public final void onMousePressed(MouseEvent evt, Point2D p) {
		if (!isInVerticalRange(p)) { return; }

		if (this.transaction == null) {
			int i = editor6.canvas.findElementWithFallbacks(p.getX(), p.getY(), EdgeKind.UPDATE,
			                                                EdgeKind.CONDITION, EdgeKind.INSTANCE);
			if (i >= 0) {
				double x = p.getX();
				double y = p.getY();
				if (editor6.isSnapToGrid()) {
					x = editor6.snapToGrid(x);
					y = editor6.snapToGrid(y);
				}

				InstanceLine source;
				if (editor6.canvas.getElementObject(i) instanceof InstanceLine) {
					source = (InstanceLine)editor6.canvas.getElementObject(i);
				} else {
					// Pressing on a condition or update starts the message from its anchor
					// instance and at that element's own height rather than the press height.
					source = ((AnchoredElement)editor6.canvas.getElementObject(i)).getAnchor();
					y = ((Integer)((Element)editor6.canvas.getElementObject(i))
							.getPropertyValue("y")).intValue();
				}

				Message message;
				(message= ((LscTemplate)editor6.template).createMessage()).setProperty("y",
				                                                                       (int)y);
				message.setProperty("x", (int)x);
				this.transaction = new InsertMessageCommand(source, message);
				editor6.canvas.setHoverIndex(i);
			}
			return;
		}
		// a middle-button press cancels the pending insertion
		if ((evt.getModifiersEx() & InputEvent.BUTTON2_DOWN_MASK) != 0) {
			this.transaction.cancel();
			this.transaction = null;
			editor6.restorePendingTool();
		}
	}

	@Override
    public final void onMouseReleased(MouseEvent evt, Point2D p) {
		if (this.transaction == null) { return; }
		if (isBelowHeader(p)) { moveMessage(p); }

		int refId;
		// Over an update or condition the message height snaps to that element's y.
		if ((refId = editor6.canvas.findElementWithFallback(p.getX(), p.getY(), EdgeKind.UPDATE,
		                                                    EdgeKind.CONDITION)) >= 0) {
			((InsertMessageCommand)transaction)
					.moveY(((Element)editor6.canvas.getElementObject(refId)).getY());
		}
	}

	@Override
    public final void onMouseDragged(MouseEvent evt, Point2D p) {
		if (this.transaction != null) {
			int i = editor6.canvas.findElementWithFallbacks(p.getX(), p.getY(), EdgeKind.UPDATE,
			                                                EdgeKind.CONDITION, EdgeKind.INSTANCE);

			double x = p.getX();
			double y = p.getY();
			if (editor6.isSnapToGrid()) {
				x = editor6.snapToGrid(x);
				y = editor6.snapToGrid(y);
			}
			if (i >= 0) {
				// An invalid element under the pointer returns early, leaving the message pending
				// rather than cancelling it.
				if (!isValidTarget(i)) { return; }

				InstanceLine target;
				if (editor6.canvas.getElementObject(i) instanceof InstanceLine) {
					target = (InstanceLine)editor6.canvas.getElementObject(i);
				} else {
					target = ((AnchoredElement)editor6.canvas.getElementObject(i)).getAnchor();
				}
				((InsertMessageCommand)transaction).setTarget(target);

				Message message;
				// The target is read back from the modified message; a message from an instance to
				// itself is cancelled.
				if ((message= (Message)transaction.getModifiedElement()).getTarget() !=
						message.getSource()) {
					this.transaction.commit();
				} else {
					this.transaction.cancel();
				}
			} else {
				this.transaction.cancel();
			}
			this.transaction = null;
			editor6.restorePendingTool();
		}
	}
}

/*
 * Adds a condition anchored to an instance line. Hovering highlights the instance under the
 * pointer; a press on an instance creates the condition at the snapped press height and holds an
 * anchored insert command; a later drag commits it if the pointer is over an instance and cancels
 * it otherwise, then returns to the pending tool. A middle-button press abandons the pending
 * insertion.
 */
package unnamed;

import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.InsertAnchoredElementCommand;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

public final class ConditionTool
extends ElementTool {
    private EditorPanel editor3;
    public ConditionTool(EditorPanel editor) { super(editor); this.editor3 = editor; }

	@Override
    public final String getLabel() { return "select-condition-tool"; }

	@Override
    public final void onClick(Point2D p) {
		// A negative index, when no instance is hit, is passed on as the hover index as well.
		int i = editor3.canvas.findElement(p.getX(), p.getY(), EdgeKind.INSTANCE);
		editor3.canvas.setHoverIndex(i);
	}

	@Override
    public final void onMousePressed(MouseEvent evt, Point2D p) {
		if (this.transaction == null) {
			int i = editor3.canvas.findElement(p.getX(), p.getY(), EdgeKind.INSTANCE);
			if (i >= 0) {
				InstanceLine instance = (InstanceLine)editor3.canvas.getElementObject(i);

				double y = p.getY();
				// Only the height is set; the condition sits on the chosen instance, so no x is
				// taken from the press.
				if (editor3.isSnapToGrid()) { y = editor3.snapToGrid(y); }

				Condition condition;
				(condition= ((LscTemplate)editor3.template).createCondition())
					.setProperty("y", (int)y);
				this.transaction = new InsertAnchoredElementCommand(
						instance, condition);
				editor3.canvas.setHoverIndex(i);
			}
			return;
		}
		// a middle-button press cancels the pending insertion
		if ((evt.getModifiersEx() & InputEvent.BUTTON2_DOWN_MASK) != 0) {
			this.transaction.cancel();
			this.transaction = null;
			editor3.restorePendingTool();
		}
	}

	@Override
    public final void onMouseDragged(MouseEvent evt, Point2D p) {
		if (this.transaction != null) {
			if (editor3.canvas.findElement(p.getX(), p.getY(), EdgeKind.INSTANCE) >= 0) {
				this.transaction.commit();
			} else {
				this.transaction.cancel();
			}
			this.transaction = null;
			editor3.restorePendingTool();
		}
	}
}

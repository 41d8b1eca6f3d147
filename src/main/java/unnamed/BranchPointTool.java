/*
 * Places a new branch point on a single mouse press: the press position, snapped to the grid when
 * enabled, becomes its x and y, an insert command with no parent is kept as the pending
 * transaction, and the new point is selected so the inherited release and drag handlers can move
 * and commit it.
 */
package unnamed;

import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.InsertElementCommand;
import com.talvitec.model.core2.Template;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

final class BranchPointTool
extends ElementTool {
    private EditorPanel editor2;
    BranchPointTool(EditorPanel editor) { super(editor); this.editor2 = editor; }

	@Override
    public final String getLabel() { return "select-branching-point-tool"; }

	/**
	 * Empty, so leaving this tool keeps a pending insertion instead of cancelling it as the base
	 * class does.
	 */
	@Override
    public final void onExit() {}

	@Override
    public final void onMousePressed(MouseEvent evt, Point2D p) {
		if (evt.getClickCount() == 1) {
			double x = p.getX();
			double y = p.getY();
			if (editor2.isSnapToGrid()) {
				x = editor2.snapToGrid(x);
				y = editor2.snapToGrid(y);
			}

			BranchPoint branchPoint;
			(branchPoint= ((Template)editor2.template).createBranchPoint())
			.setProperty("x", (int)x);
			branchPoint.setProperty("y", (int)y);
			this.transaction = new InsertElementCommand(
					editor2.template.getCommandManager(), editor2.template,
					null, branchPoint);
			editor2.selector.select(
					editor2.canvas.indexOfElement(branchPoint, ElementKind.BRANCH_POINT));
		}
	}
}

/*
 * Shared base for tools that insert one model element through a pending transaction. Subclasses
 * create the transaction on a press; a release moves it to the snapped pointer position, a drag
 * commits it, clears the selection and returns to the pending tool, and Escape or leaving the tool
 * cancels it. The tool reports itself unavailable while a transaction is pending.
 */
package unnamed;

import com.talvitec.model.core2.AbstractTransaction;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

public abstract class ElementTool
extends CanvasTool {
	private EditorPanel editor;
	/**
	 * Null when nothing is being inserted; the event handlers check it before touching it.
	 */
	protected AbstractTransaction transaction;
	public ElementTool(EditorPanel editor) { super(); this.editor = editor; }

	@Override
    public final boolean isAvailable() { return this.transaction == null; }

	@Override
    public final void onEnter() { this.editor.selector.clearSelection(); }

	@Override
    public void onExit() {
		if (this.transaction != null) {
			this.transaction.cancel();
			this.transaction = null;
		}
	}

	@Override
    public final void onAction(ActionEvent evt) {
		if (this.transaction == null) { return; }
		if ("Escape".equals(evt.getActionCommand())) { abort(); }
	}

	/**
	 * Unlike onExit, this also hands control back to the pending tool.
	 */
	public final void abort() {
		if (this.transaction != null) {
			this.transaction.cancel();
			this.transaction = null;
			this.editor.restorePendingTool();
		}
	}

	@Override
    public void onMouseReleased(MouseEvent evt, Point2D p) {
		if (this.transaction == null) { return; }

		double x = p.getX();
		double y = p.getY();
		if (this.editor.isSnapToGrid()) {
			x = this.editor.snapToGrid(x);
			y = this.editor.snapToGrid(y);
		}
		this.transaction.move((int)x, (int)y);
	}

	@Override
    public void onMouseDragged(MouseEvent evt, Point2D p) {
		if (this.transaction != null) {
			this.transaction.commit();
			this.transaction = null;

			this.editor.selector.clearSelection();
			this.editor.restorePendingTool();
		}
	}
}

/*
 * Toggles the single prechart of a chart. On a single press, if the canvas already holds a
 * prechart the user is asked to confirm and it is removed through the command manager; otherwise a
 * new prechart covering every instance line on the canvas is created at the snapped press height
 * and held as a pending insertion. Release moves it vertically only, and a drag commits it and
 * returns to the pending tool.
 */
package unnamed;

import com.talvitec.model.core2.InsertElementCommand;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.RemoveElementCommand;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.core2.lsc.Prechart;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.JOptionPane;

public final class PrechartTool
extends ElementTool {
    private EditorPanel editor8;
    public PrechartTool(EditorPanel editor) { super(editor); this.editor8 = editor; }

	@Override
    public final void onMousePressed(MouseEvent evt, Point2D p) {
		if (evt.getClickCount() == 1) {
			int size = this.editor8.canvas.elements.size;
			int refId = -1;
			// Only the first prechart found is considered; its index becomes refId.
			for (int i = 0; i < size; i++) {
				if (this.editor8.canvas.getElementType(i).equals(EdgeKind.PRECHART)) {
					refId = i;
					break;
				}
			}
			if (refId >= 0) {
				boolean result =
						JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(
								this.editor8.getParent(),
								EditorPanel.bundle.getString("rpo_message"),
								EditorPanel.bundle.getString("rpo_title"),
								JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null);
				// A refused dialog leaves the prechart and the current tool as they are.
				if (result) {
					RemoveElementCommand command = new RemoveElementCommand((Node)this.editor8.canvas.
							getElementObject(refId));
					this.editor8.template.getCommandManager().execute(command);
					this.editor8.selector.clearSelection();
					this.editor8.restorePendingTool();
				}
				return;
			}
			double y = p.getY();
			if (this.editor8.isSnapToGrid()) { y = this.editor8.snapToGrid(y); }

			Prechart prechart = ((LscTemplate)this.editor8.template).createPrechart();

			int count = 0;
			// Every instance line present is added, so the prechart spans all of them.
			for (int i = 0; i < size; i++)
				if ((this.editor8.canvas.getElementObject(i) instanceof InstanceLine)) {
					count++;
					prechart.add((InstanceLine)this.editor8.canvas.getElementObject(i));
				}
        // Without instance lines nothing is created and no transaction starts.
        if (count == 0) { return; }
        prechart.setProperty("y", (int)y);
        this.transaction = new InsertElementCommand(this.editor8.template.getCommandManager(), this.editor8.template, null, prechart);

        this.editor8.selector.select(this.editor8.canvas.indexOfElement(prechart, EdgeKind.PRECHART));

        // Cancels rather than leaving an empty prechart pending.
        if (prechart.getInstances().isEmpty()) {
            this.transaction.cancel();
            this.transaction = null;
        }

        return;
    }
}

    @Override
    public final void onMouseReleased(MouseEvent evt, Point2D p) {
        if (this.transaction == null) { return; }
        double y = p.getY();
        if (this.editor8.isSnapToGrid()) { y = this.editor8.snapToGrid(y); }
        // x is passed as 0; only the snapped y changes.
        this.transaction.move(0, (int)y);
    }

    @Override
    public final void onMouseDragged(MouseEvent evt, Point2D p) {
        if (this.transaction != null) {
            this.transaction.commit();
            this.transaction = null;
            this.editor8.selector.clearSelection();
            this.editor8.restorePendingTool();
        }
    }

    @Override
    public final String getLabel() { return "select-prechart-tool"; }

}

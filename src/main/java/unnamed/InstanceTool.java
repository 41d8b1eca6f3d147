/*
 * Adds an instance line on a single press, taking only its x from the press, snapped when the grid
 * is on. The insert command also receives the canvas as an EdgeSpec, and the new line is selected;
 * moving and committing follow the base tool.
 */
package unnamed;

import com.talvitec.model.core2.lsc.InsertInstanceCommand;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

public final class InstanceTool
extends ElementTool {
    private EditorPanel editor4;
    public InstanceTool(EditorPanel editor) { super(editor); this.editor4 = editor; }

	@Override
    public final void onMousePressed(MouseEvent evt, Point2D p) {
		if (evt.getClickCount() == 1) {
			double x = p.getX();
			if (editor4.isSnapToGrid()) { x = editor4.snapToGrid(x); }

			InstanceLine instance;
			(instance= ((LscTemplate)editor4.template).createInstanceLine())
			.setProperty("x", (int)x);
			this.transaction = new InsertInstanceCommand(
					editor4.template, null, instance, (EdgeSpec)editor4.canvas);
			editor4.selector.select(
					editor4.canvas.indexOfElement(instance, EdgeKind.INSTANCE));
		}
	}

	@Override
    public final String getLabel() { return "select-instance-tool"; }
}

/*
 * Inserts a nail, a bend point, into a transition edge. A single press on a transition finds the
 * edge segment under the pointer, creates a nail at the snapped press position, inserts it after
 * the node that starts that segment and selects it; the base tool then moves and commits it.
 * Hovering highlights the transition under the pointer.
 */
package unnamed;

import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.InsertElementCommand;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.Node;

import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

final class NailTool
extends ElementTool {
    private EdgePathIterator pointIterator;
    /**
     * True when assertions are disabled for EditorPanel's class; it gates the check after the
     * segment search.
     */
    private static boolean assertionsDisabled = !EditorPanel.class.desiredAssertionStatus();
    private EditorPanel editor7;


    public NailTool(EditorPanel editor) {
		super(editor);
        this.pointIterator = new EdgePathIterator();
        this.editor7 = editor;
		
		editor.selector.clearSelection();
	}

	@Override
    public final String getLabel() { return "select-nail-tool"; }

	@Override
    public final void onClick(Point2D p) {
		int i = editor7.canvas.findElement(p.getX(), p.getY(), ElementKind.TRANSITION);
		editor7.canvas.setHoverIndex(i);
	}

	@Override
    public final void onMousePressed(MouseEvent evt, Point2D p) {
		int i = editor7.canvas.findElement(p.getX(), p.getY(), ElementKind.TRANSITION);
		// Misses and repeated clicks are ignored, so the second click of a double click creates
		// nothing.
		if ((i == -1) || (evt.getClickCount() > 1)) { return; }

		double x = p.getX();
		double y = p.getY();
		if (editor7.isSnapToGrid()) {
			x = editor7.snapToGrid(x);
			y = editor7.snapToGrid(y);
		}

		Edge edge = (Edge)editor7.canvas.getElementObject(i);

		Point2D next = null;
		Node before = null;

		// find the segment within 3 pixels of the click; the nail goes after its start node
		pointIterator.setEdge(edge);
		Point2D prev1 = pointIterator.nextPoint();
		// before trails the search: it is null while the first segment is tested, becomes the
		// edge's first node after one miss and moves one node forward per further miss. A hit on
		// the third segment thus gives the second node as parent; a hit on the first gives null.
		while (pointIterator.hasNext()) {
			next = pointIterator.nextPoint();
			if (Line2D.ptSegDistSq(prev1.getX(), prev1.getY(),
					next.getX(), next.getY(), p.getX(), p.getY()) <= 9.0) {
				break;
			}
			prev1 = next;
			before = before == null ? edge.getFirst() :
			                                      before.getNext();
			next = null;
		}
		// next is cleared after each miss, so it is null only when every segment was missed; the
		// nail then goes in with no parent, or an AssertionError is thrown when assertions are on.
		if (next == null) {
			if (!assertionsDisabled) { throw new AssertionError("Point touches no segment"); }
			before = null;
		}

		Node parent = before;
		Nail nail;
		(nail= edge.createNail()).setProperty("x", (int)x);
		nail.setProperty("y", (int)y);
		this.transaction = new InsertElementCommand(
				editor7.template.getCommandManager(), edge, parent, nail);
		editor7.selector.select(
				editor7.canvas.indexOfElement(nail, ElementKind.NAIL));
	}

    @Override
    public final void onMouseDragged(MouseEvent event, Point2D p) {
        super.onMouseDragged(event, p);
        if (transaction != null) {
            editor7.canvas.setHoverIndex(editor7.canvas.findElement(p.getX(), p.getY(), ElementKind.NAIL));
        }
    }

}

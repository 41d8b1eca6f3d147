/*
 * Paints an element as a small filled circle of radius 5 around its element coordinates, with
 * matching bounds, hit test and selection marking; such elements are excluded from the view by
 * default.
 */
package unnamed;

import com.talvitec.model.core2.Element;

import java.awt.Color;
import java.awt.Graphics2D;

public abstract class GraphElementPainter extends LscElementPainter  {

    public GraphElementPainter() {
        super(4);
    }

    @Override
    public final void updateBounds(ElementTable elements, Element ne, int elementIndex) {
        // Bounds reach one unit past the 10-unit circle: an element at (100, 50) gets minx 95, so
        // the stored box runs from 94, 44 to 106, 56.
        double minx = getElementX(ne) - 5;
        double miny = getElementY(ne) - 5;
        elements.setBounds(elementIndex, minx - 1, miny - 1, minx + 10 + 1, miny + 10 + 1);
    }

    @Override
    public final void paint(ElementTable elements, int elementIndex, Graphics2D g) {
        Element ne = (Element) elements.objects[elementIndex];
        int x = getElementX(ne);
        int y = getElementY(ne);
        Color col = chooseColor(elements, elementIndex, Theme2.getCurrent().border);
        g.setColor(col);
        g.fillOval((int)(x - 5), (int)(y-5), 10, 10);
        col = Theme2.getCurrent().foreground;
        g.setColor(col);
        g.drawArc((int)(x-5),(int)(y-5), 10, 10, 0, 360);
    }

    @Override
    public final boolean containsPoint(ElementTable elements, int elementIndex, double cx, double cy) {
        Element ne = (Element) elements.objects[elementIndex];
        double dx = cx - getElementX(ne);
        double dy = cy - getElementY(ne);
        // A hit when the point lies within distance 5 of the centre, compared squared against 25
        // so no square root is needed.
        return dx*dx + dy*dy <= 25;
    }

    @Override
    public final void setSelected(ElementTable elements, int elementIndex, boolean sel) {
        // Uses the marked state rather than the canvas's selection flag, then repaints only this
        // element's stored bounds.
        elements.setMarked(elementIndex, sel);
        canvas.repaintElement(elementIndex);
    }

    @Override
    protected final boolean isIncludedByDefault() {
        return false;
    }

}

/*
 * Base painter for round elements of one fixed radius: bounds, painting and hit testing all use
 * that radius around the element coordinates, and the helpers draw handles and small arcs for
 * subclasses. The Arc2D and Ellipse2D fields are reset on every call rather than allocated per
 * paint. Model changes reach the painter through the ShapeListener it holds.
 */
package unnamed;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;

public abstract class RadialShape extends LscElementPainter {

    private int radius, diameter;
    private Arc2D arcShape = new Arc2D.Double(Arc2D.OPEN);
    private Ellipse2D ellipseShape = new Ellipse2D.Double();
    /**
     * Sends property changes, insertions and removals back to this painter's refresh, add and
     * remove.
     */
    protected EventListener listener = new ShapeListener(this);

    public RadialShape(int flags, int radius) {
        super(flags);
        this.radius = radius;
        diameter = radius * 2;
    }

    protected final void drawHandle(Graphics2D g, double x, double y, Color col) {
        ellipseShape.setFrame(x - 8, y - 8, 16, 16);
        g.setColor(col);
        g.draw(ellipseShape);
    }

    protected final void drawArc(Graphics2D g, double x, double y, Color col, int start, int extend) {
        // Arc of radius 5 centred on the point; start and extent are in degrees, as Arc2D expects.
        arcShape.setArcByCenter(x, y, 5, start, extend, Arc2D.OPEN);
        g.setColor(col);
        g.draw(arcShape);
    }

    @Override
    public final void updateBounds(ElementTable elements, Element ne, int elementIndex) {
        double minx = getElementX(ne) - radius;
        double miny = getElementY(ne) - radius;
        // The box runs from x - radius - 1 to x + radius + 2: with radius 8 at x = 100 that is 91
        // to 110.
        elements.setBounds(elementIndex, minx - 1, miny - 1, minx + diameter + 2, miny + diameter + 2);
    }

    @Override
    public void paint(ElementTable elements, int elementIndex, Graphics2D g) {
        Element ne = (Element) elements.objects[elementIndex];
        int x = getElementX(ne);
        int y = getElementY(ne);
        Color col = (Color)ne.getPropertyValue("color");
        // The outline takes the coverage colour when one is present and the theme foreground
        // otherwise; the fill starts from the element's color property and goes through
        // chooseColor.
        Color fgcol = getCoverageColor(elements, elementIndex).orElse(Theme2.getCurrent().foreground);
        int r = radius;
        col = chooseColor(elements, elementIndex, col);

        ellipseShape.setFrame(x - r, y - r, r + r, r + r);
        g.setColor(col);
        g.fill( ellipseShape );
        g.setColor(fgcol);
        g.draw(ellipseShape);
    }

    @Override
    public final boolean containsPoint(ElementTable elements, int elementIndex, double cx, double cy) {
        Element ne = (Element) elements.objects[elementIndex];
        double dx = cx - getElementX(ne);
        double dy = cy - getElementY(ne);
        return dx * dx + dy * dy <= radius * radius;
    }

}

/*
 * Draws template edges as a polyline from source through nails to target, rounding each inner
 * corner with a quadratic curve and ending in a two-barbed arrow head, and answers hit tests and
 * bounding boxes for the same shape. Listeners built here keep the drawing current:
 * EdgeEventListener, NailEventListener and LocationEventListener call add, remove and refresh when
 * edges, nails, locations or branch points change, and initTemplate registers existing edges
 * through EdgeInitVisitor. paint, containsPoint and updateBounds reuse one EdgePathIterator and
 * one GeneralPath held in fields instead of allocating per edge. Stroke width and colour follow
 * the ElementTable's selection, hover, mark and coverage state.
 */
package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Node;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class EdgeRenderer extends LscElementPainter {
    /**
     * Scaled by 10, these give each barb a length of 10 units: arrowCos (about 9.66) is how far
     * back along the edge a barb ends and arrowSin (about 2.59) how far it sits off the line.
     */
    private final double arrowSin = 10.0 * Math.sin(0.2617993877991494); // fifteen degrees
    private final double arrowCos = 10.0 * Math.cos(0.2617993877991494);

    /**
     * Shared by paint, containsPoint and updateBounds; each of them calls setEdge before reading
     * points, so no state is meant to carry over between calls.
     */
    private final EdgePathIterator pathIterator = new EdgePathIterator();

    private final ElementKind selectLabel;
    private final ElementKind syncLabel;
    private final ElementKind guardLabel;
    private final ElementKind assignmentLabel;
    private final ElementKind probabilityLabel;
    private final ElementKind commentLabel;
    private final ElementKind nailLabel;

    /**
     * Built once and kept, so removeListeners detaches the very objects addListeners attached.
     */
    private EventListener edgeListener = new EdgeEventListener(this);
    private EventListener nailListener = new NailEventListener(this);
    private EventListener locationListener = new LocationEventListener(this);

    /**
     * Five units drawn, five skipped; used by dashedStroke and by the dashed heatmap strokes built
     * in strokeFor.
     */
    private final float[] dashPattern = new float[] { 5, 5 };
    private final Stroke solidStroke = new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL);
    private final Stroke dashedStroke = new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL, 0.0f, dashPattern, 0.0f);
    private final GeneralPath path = new GeneralPath();

    public EdgeRenderer(int kindId, ElementKind syncLabel, ElementKind selectLabel, ElementKind guardLabel, ElementKind assignmentLabel, ElementKind probabilityLabel, ElementKind commentLabel, ElementKind nailLabel) {
        super(kindId);

        this.syncLabel = syncLabel;
        this.selectLabel = selectLabel;
        this.guardLabel = guardLabel;
        this.assignmentLabel = assignmentLabel;
        this.probabilityLabel = probabilityLabel;
        this.commentLabel = commentLabel;
        this.nailLabel = nailLabel;
    }

    @Override
    public final void initTemplate(AbstractTemplate t) {
        t.acceptSafe(new EdgeInitVisitor(this));
    }

    @Override
    public final void updateTemplate(AbstractTemplate t) {
        t.acceptSafe(new EdgeUpdateVisitor(this));
    }

    /*
    * Adds listeners for changes that will affect edge graphics.
     */
    @Override
    public final void addListeners(Element edge) {
        // The given element carries the edge, nail, location and branch point elements under the
        // '#' keys; edge and nail listeners also hear structural changes, the location listener
        // only x and y changes.
        Element ee = (Element)edge.getPropertyValue("#edge");
        ee.addListener(this.edgeListener);
        ee.getProperty("controllable").addListener(this.edgeListener);
        Element nail = (Element)ee.getPropertyValue("#nail");
        nail.addListener(this.nailListener);
        nail.getProperty("x").addListener(this.nailListener);
        nail.getProperty("y").addListener(this.nailListener);
        Element location = (Element)edge.getPropertyValue("#location");
        location.getProperty("x").addListener(this.locationListener);
        location.getProperty("y").addListener(this.locationListener);
        Element bp = (Element)edge.getPropertyValue("#branchpoint");
        bp.getProperty("x").addListener(this.locationListener);
        bp.getProperty("y").addListener(this.locationListener);
    }

    @Override
    public final void removeListeners(Element edge) {
        // Must detach exactly the listeners and properties addListeners attached, or leftover
        // listeners keep calling refresh on this renderer.
        Element ee = (Element)edge.getPropertyValue("#edge");
        ee.removeListener(this.edgeListener);
        ee.getProperty("controllable").removeListener(this.edgeListener);
        Element nail = (Element)ee.getPropertyValue("#nail");
        nail.removeListener(this.nailListener);
        nail.getProperty("x").removeListener(this.nailListener);
        nail.getProperty("y").removeListener(this.nailListener);
        Element location = (Element)edge.getPropertyValue("#location");
        location.getProperty("x").removeListener(this.locationListener);
        location.getProperty("y").removeListener(this.locationListener);
        Element bp = (Element)edge.getPropertyValue("#branchpoint");
        bp.getProperty("x").removeListener(this.locationListener);
        bp.getProperty("y").removeListener(this.locationListener);
    }

    /**
     * Returns false here; paint checks it after selection and before hover, so an override can
     * colour chosen edges with EMPH_COL.
     */
    public boolean isEmphasized(Element e) {
        return false;
    }

    @Override
    public final void paint(ElementTable ctx, int ielem, Graphics2D g) {
        Edge edge = (Edge)ctx.objects[ielem];
        final var orig = g.getStroke();

        // Edges that are not controllable, or that leave a branch point, are drawn dashed; the
        // arrow head below is always solid.
        g.setStroke(strokeFor(ctx, ielem, !edge.hasFlag("controllable") || edge.getSource() instanceof BranchPoint));

        // Colour priority: selected, emphasized, hovered, marked, then the coverage colour if
        // present, otherwise chooseColor given the edge's own color property.
        if (ctx.isSelected(ielem)) {
            g.setColor(SELECTED_COL);
        } else if (this.isEmphasized(edge)) {
            g.setColor(EMPH_COL);
        } else if (ctx.isHovered(ielem)) {
            g.setColor(MOUSE_OVER_REL_COL);
        } else if (ctx.isMarked(ielem)) {
            g.setColor(EMPH_COL);
        } else {
            g.setColor((Color)this.getCoverageColor(ctx, ielem)
                    .orElseGet(() -> this.chooseColor(ctx, ielem, (Color)edge.getPropertyValue("color"))));
        }

        // Draw line
        this.pathIterator.setEdge(edge);
        this.path.reset();

        // Two points are read before the loop without a check, so the iterator must yield at least
        // source and target; pA and pB are the ends of the current segment.
        Point2D pA = this.pathIterator.nextPoint();
        Point2D pB = this.pathIterator.nextPoint();

        this.path.moveTo((float)pA.getX(), (float)pA.getY());

        // Each inner point B becomes a rounded corner: a straight line to 10 units before B, then
        // a quadratic curve with B as control point to a point up to 10 units past B towards C.
        while (this.pathIterator.hasNext()) {
            final Point2D pC = this.pathIterator.nextPoint();

            // Compute coordinates
            double dxAB = pA.getX() - pB.getX();
            double dyAB = pA.getY() - pB.getY();
            double dxBC = pC.getX() - pB.getX();
            double dyBC = pC.getY() - pB.getY();

            double distAB = Math.sqrt(dxAB * dxAB + dyAB * dyAB);
            double distBC = Math.sqrt(dxBC * dxBC + dyBC * dyBC);

            // If B and C coincide there is no direction to bend towards, so the corner stays
            // sharp.
            if (distBC > 0) {
                // Example: A=(0,0), B=(30,0), C=(30,40) gives distAB 30, so the line ends at
                // (20,0); a segment shorter than 10 gets no straight part before the curve.
                if (distAB >= 10) this.path.lineTo((float)(pB.getX() + (dxAB * 10 / distAB)), (float)(pB.getY() + (dyAB * 10 / distAB)));

                // Arc coordinates
                final double xA = Math.min(distBC / 2, 10) * dxBC / distBC;
                final double yA = Math.min(distBC / 2, 10) * dyBC / distBC;

                this.path.quadTo((float)pB.getX(), (float)pB.getY(), (float)(pB.getX() + xA), (float)(pB.getY() + yA));
                // B is moved to where the curve ended, so the next segment, or the arrow if this
                // was the last corner, starts there.
                pB.setLocation(pB.getX() + xA, pB.getY() + yA);
            } else this.path.lineTo((float)pB.getX(), (float)pB.getY());

            pA = pB;
            pB = pC;
        }

        // Finishes at the target; with no nails the whole edge is one straight line from source to
        // target.
        this.path.lineTo((float)pB.getX(), (float)pB.getY());
        g.draw(this.path);

        // Draw arrow
        this.path.reset();

        // Compute coordinates
        double dxAB = pA.getX() - pB.getX();
        double dyAB = pA.getY() - pB.getY();
        double distAB = Math.sqrt(dxAB * dxAB + dyAB * dyAB);

        // A zero-length last segment has no direction, so no arrow is drawn.
        if (distAB > 0) {
            dxAB /= distAB;
            dyAB /= distAB;

            // With the unit vector pointing back from the tip, px,py lies arrowCos back along the
            // line and (dy,-dx) is perpendicular to it; a segment from (0,0) to (100,0) gives
            // barbs near (90.34, 2.59) and (90.34, -2.59).
            double px = pB.getX() + this.arrowCos * dxAB;
            double py = pB.getY() + this.arrowCos * dyAB;
            double dx = dxAB * this.arrowSin;
            double dy = dyAB * this.arrowSin;

            this.path.moveTo((float)(px + dy), (float)(py - dx));
            this.path.lineTo((float)pB.getX(), (float)pB.getY());
            this.path.lineTo((float)(px - dy), (float)(py + dx));
        }

        // Stroke arrow
        g.setStroke(this.strokeFor(ctx, ielem, false));
        g.draw(this.path);
        // Puts back the caller's stroke; the colour chosen above stays set on g.
        g.setStroke(orig);
    }

    /**
     * Heatmap width runs from 0.5 to 2.0 pixels with the getCoverageRatio; other modes reuse the shared
     * strokes.
     */
    private Stroke strokeFor(final ElementTable ctx, final int index, final boolean dashed) {
        if (ctx.mode == CoverageMode.HEATMAP) {
            // Built per call because the width follows each edge's ratio; a ratio of 0.5 gives 0.5
            // + 0.75 = 1.25.
            final var width = 0.5f + 1.5f * ctx.getCoverageRatio(index);
            if (dashed) return new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL, 0.0f, this.dashPattern, 0.0f);
            return new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL);
        }
        return dashed ? this.dashedStroke : this.solidStroke;
    }

    @Override
    public final boolean containsPoint(ElementTable ctx, int ielem, double x, double y) {
        // Tests against the straight polyline through source, nails and target, not the rounded
        // curve; a point within 3 units (squared distance 9) of any segment counts as a hit.
        Edge edge = (Edge)ctx.objects[ielem];
        this.pathIterator.setEdge(edge);

        Point2D pA = this.pathIterator.nextPoint();
        Point2D pB;

        // The do-while tests the first segment before hasNext is asked, matching paint's need for
        // at least two points.
        do {
            pB = this.pathIterator.nextPoint();
            if (Line2D.ptSegDistSq(pA.getX(), pA.getY(), pB.getX(), pB.getY(), x, y) <= 9) return true;
            pA = pB;
        } while (this.pathIterator.hasNext());

        return false;
    }

    @Override
    public final void setSelected(ElementTable ctx, int ielem, boolean flag) {
        Edge edge = (Edge)ctx.objects[ielem];

        // Selecting an edge also passes the same flag to its select, guard, synchronisation,
        // assignment, probability and comment labels and to each nail, so they highlight together.
        this.setElementHovered(this.selectLabel, edge.getLocalProperty("select"), flag);
        this.setElementHovered(this.guardLabel, edge.getLocalProperty("guard"), flag);
        this.setElementHovered(this.syncLabel, edge.getLocalProperty("synchronisation"), flag);
        this.setElementHovered(this.assignmentLabel, edge.getLocalProperty("assignment"), flag);
        this.setElementHovered(this.probabilityLabel, edge.getLocalProperty("probability"), flag);
        this.setElementHovered(this.commentLabel, edge.getLocalProperty("comments"), flag);

        // Nails form a chain from getFirst through getNext that ends at null.
        Node nail = edge.getFirst();
        while (nail != null) {
            this.setElementHovered(this.nailLabel, nail, flag);
            nail = nail.getNext();
        }

        // The mark is what paint reads through isMarked; only this element is repainted.
        ctx.setMarked(ielem, flag);
        this.canvas.repaintElement(ielem);
    }

    @Override
    public final void updateBounds(ElementTable ctx, Element e, int index) {
        this.pathIterator.setEdge((Edge)e);

        // Bounds cover every polyline point; each rounded corner's curve lies inside the triangle
        // of its points, so these points also enclose the drawn line.
        Point2D p = this.pathIterator.nextPoint();
        double px, py, left, top, right, bottom;
        left = right = p.getX();
        top = bottom = p.getY();

        // After the loop p is the target and px,py the point before it; paint's moved corner end
        // lies on this same segment, so the arrow direction matches.
        do {
            px = p.getX();
            py = p.getY();
            p = this.pathIterator.nextPoint();
            left = Math.min(left, p.getX());
            top = Math.min(top, p.getY());
            right = Math.max(right, p.getX());
            bottom = Math.max(bottom, p.getY());
        } while (this.pathIterator.hasNext());

        // Compute coordinates
        double dx = px - p.getX();
        double dy = py - p.getY();
        double distAB = Math.sqrt(dx * dx + dy * dy);

        if (distAB > 0) {
            dx /= distAB;
            dy /= distAB;

            double x = p.getX() + this.arrowCos * dx;
            double y = p.getY() + this.arrowCos * dy;
            double ox = dx * this.arrowSin;
            double oy = dy * this.arrowSin;

            // first barb of the arrow head
            double q1x = x + oy;
            double q1y = y - ox;
            left = Math.min(left, q1x);
            top = Math.min(top, q1y);
            right = Math.max(right, q1x);
            bottom = Math.max(bottom, q1y);

            // second barb of the arrow head
            double q3x = q1x - 2 * oy;
            double q3y = q1y + 2 * ox;

            left = Math.min(left, q3x);
            top = Math.min(top, q3y);
            right = Math.max(right, q3x);
            bottom = Math.max(bottom, q3y);
        }

        // The box is widened by 1 on the left and top and by 3 on the right and bottom before
        // being stored.
        ctx.setBounds(index, left - 1, top - 1, right + 3, bottom + 3);
    }
}

/*
 * Collects warnings about elements drawn on top of each other in a template into a problems list
 * supplied by the caller. Visiting a template clears the collected lists, lets the base visitor
 * reach its locations, branch points and edges, then compares locations with locations, branch
 * points with branch points and branch points with locations. Self-loop edges are checked as they
 * are visited. Each warning is a Problem of kind "warning" that carries the offending element's
 * XPath.
 */
package unnamed;

import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.io2.Problem;

import java.util.ArrayList;
import java.util.Iterator;

final class OverlapChecker extends AbstractVisitor {
    private ArrayList locations = new ArrayList();
    private ArrayList branchPoints = new ArrayList();
    private ArrayList edges = new ArrayList();
    /**
     * Owned by the caller and only appended to; it is not cleared here, so problems from several
     * templates accumulate.
     */
    private ArrayList problems;

    private SystemInspector editor;

    OverlapChecker(SystemInspector editor, ArrayList problems) {
        super();
        this.editor = editor;
        this.problems = problems;
    }

    private void checkOverlaps(ArrayList elements, String message) {
        // Only neighbours in the list are compared, so equal coordinates are caught when
        // elementOrder puts them next to each other; three elements on one spot give two warnings,
        // each on the later element.
        if (elements.size() > 1) {
            final Iterator it = elements.iterator();
            AbstractLocation last = (AbstractLocation)it.next();
            int lastX = last.getX();
            int lastY = last.getY();
            while (it.hasNext()) {
                AbstractLocation next = (AbstractLocation)it.next();
                int nextX = next.getX();
                int nextY = next.getY();
                if (lastX == nextX && lastY == nextY) {
                    this.problems.add(new Problem(
                            "warning", next.getXPath(), message));
                }
                lastX = nextX;
                lastY = nextY;
            }
        }
    }

    @Override
    public final void visitTemplate(AbstractTemplate t) {
        // Clearing first keeps elements of a previously visited template out of this template's
        // comparisons.
        this.locations.clear();
        this.branchPoints.clear();
        this.edges.clear();

        super.visitTemplate(t);

        this.locations.sort(this.editor.elementOrder);
        this.checkOverlaps(this.locations,
            "Location overlaps with another location");
        this.branchPoints.sort(this.editor.elementOrder);
        this.checkOverlaps(this.branchPoints,
            "Branchpoint overlaps with another branchpoint");

        final Iterator it = branchPoints.iterator();

        while (it.hasNext()) {
            AbstractLocation bp = (AbstractLocation)it.next();

            final Iterator it2 = locations.iterator();

            while (it2.hasNext()) {
                AbstractLocation location = (AbstractLocation)it2.next();

                int lx = location.getX();
                int ly = location.getY();
                int bpx = bp.getX();
                int bpy = bp.getY();

                // simple distance comparison
                if ((lx - bpx) * (lx - bpx) + (ly - bpy) * (ly - bpy)
                    < 144) {
                    this.problems.add(new Problem(
                        "warning", bp.getXPath(),
                        "Branchpoint overlaps with a location"));
                }
            }
        }
    }

    public final void visitLocation(Location location) {
        this.locations.add(location);
    }

    public final void visitBranchPoint(BranchPoint bp) {
        this.branchPoints.add(bp);
    }

    @Override
    public final void visitEdge(Edge edge) {
        final AbstractLocation src = edge.getSource();

        // Only self-loops are checked: a loop overlaps its location when it has at least one nail
        // and every nail lies within 15 units (squared distance at most 225); a loop without nails
        // is never reported.
        if (src == edge.getTarget()) {
            int x = src.getX();
            int y = src.getY();
            final Nail nail = edge.getNails();

            // a self-loop whose nails all lie close to its location overlaps it
            boolean overlap = nail != null;

            for (Nail n = nail; overlap && n != null; n = (Nail) n.getNext()) {
                int nx = n.getX();
                int ny = n.getY();

                if ((x - nx) * (x - nx) + (y - ny) * (y - ny)
                    > 225) {
                    overlap = false;
                    break;
                }
            }

            if (overlap) this.problems.add(new Problem(
                    "warning",
                    edge.getXPath(),
                    "Edge overlaps with a location"));
        }
    }
}

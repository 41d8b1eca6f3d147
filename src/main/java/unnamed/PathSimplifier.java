/*
 * Turns a path of points into a shorter list by mapping each point and then dropping points that
 * lie too close to the last kept one. Distance is the sum of the absolute x and y differences,
 * measured after mapping. Points closer than 1 are held back, and only the latest held point is
 * kept. It is emitted again only when the next point jumps 3 or more away.
 */
package unnamed;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.function.Function;

public final class PathSimplifier
{
    private final Function mapper;

    public PathSimplifier(Function mapper)  { this.mapper = mapper; }

    /**
     * Each element of the path, and each result of the mapper, must be a Point2D.Double or a
     * ClassCastException is thrown; an empty path gives an empty list.
     */
    public final ArrayList simplify(Iterable path)
    {
        ArrayList points = new ArrayList();
        Point2D.Double lastPoint = null, failedPoint = null;

        for (Iterator<?> it = path.iterator(); it.hasNext(); )
        {
            Point2D.Double newPoint = (Point2D.Double) mapper.apply((Point2D.Double) it.next());

            if (lastPoint != null)
            {
                // Calculate distance
                final double dist = Math.abs(newPoint.getX() - lastPoint.getX()) +
                        Math.abs(newPoint.getY() - lastPoint.getY());

                // Draw diagonal
                if (dist >= 3 && failedPoint != null)
                {
                    // The held point is placed before the far point. Example: kept (0,0), held
                    // (0.5,0), next (3,1) at distance 4 gives (0.5,0) then (3,1). A next point of
                    // (2,0) at distance 2 goes to the branch below instead and the held point is
                    // dropped.
                    points.add(failedPoint);
                    points.add(newPoint);
                    lastPoint = newPoint;
                    failedPoint = null;
                }
                else if (dist >= 1)
                {
                    points.add(newPoint);
                    lastPoint = newPoint;
                    failedPoint = null;
                }
                else
                    failedPoint = newPoint;

            }
            else
            {
                // The first mapped point is always kept and becomes the reference for distances.
                points.add(newPoint);
                lastPoint = newPoint;
            }
        }

        return points;
    }
}

/*
 * Walks an edge as a polyline: the source point, each nail in order, then the target point. Both
 * end points are pulled inward along their segment, by 6 pixels at a branch point and 13
 * otherwise. setEdge must run first. hasNext stays true while a pending point exists, and each
 * nextPoint returns that point and computes the next one.
 */
package unnamed;

import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Node;

import java.awt.geom.Point2D;

public final class EdgePathIterator {
   private Edge edge;
   private Node currentNode;
   private Point2D currentPoint;
   private boolean targetReached;

   /**
    * Moves currentPoint offset pixels toward p and leaves it unchanged when the two points
    * coincide. Example: from (0,0) toward (30,40) by 13 gives (7.8,10.4).
    */
   private void moveToward(Point2D p, int offset) {
     double dx = p.getX() - this.currentPoint.getX();
     double dy = p.getY() - this.currentPoint.getY();
     double d;
     if ((d = Math.sqrt(dx * dx + dy * dy)) > 0.0D) {
        double scale = offset / d;
        this.currentPoint = new Point2D.Double(this.currentPoint.getX() + scale * dx, this.currentPoint.getY() + scale * dy);
     }
   }

  private void adjustForLocation(Point2D p, AbstractLocation source) {
    if (source instanceof BranchPoint) {
      moveToward(p, 6);
    } else {
      moveToward(p, 13);
    }
  }

   public final void setEdge(Edge e) {
      AbstractLocation source = e.getSource();
      AbstractLocation target = e.getTarget();
      this.edge = e;
      this.currentPoint = new Point2D.Float(source.getX(), source.getY());
      this.currentNode = e.getFirst();
      if(this.currentNode != null) {
        adjustForLocation(new Point2D.Float(this.currentNode.getX(), this.currentNode.getY()), source);
      } else if(target != null){
        adjustForLocation(new Point2D.Float(target.getX(), target.getY()), source);
      } else {
        // With no nails and no target there are no points.
        this.currentPoint = null;
      }

      this.targetReached = false;
   }

   public final boolean hasNext() {
      if(this.currentPoint != null) {
         return true;
      }
      return false;
   }

   /**
    * For an edge with one nail, the calls yield three points: the adjusted source, the nail and
    * the adjusted target.
    */
   public final Point2D nextPoint() {
      Point2D p = this.currentPoint;
      if (this.currentNode != null) {
         // Create a new point and move forward
         this.currentPoint = new Point2D.Float((float)this.currentNode.getX(),
                                        (float)this.currentNode.getY());
         this.currentNode = this.currentNode.getNext();
      } else {
        // No more nails to go through, now look at target
        if(!this.targetReached) {
           // Create target point
           this.targetReached = true;
           AbstractLocation next = edge.getTarget();
           if(next != null) {
             this.currentPoint = new Point2D.Float((float)next.getX(),
                                            (float)next.getY());
             // The target is pulled back toward the previous point p, by the offset for the
             // target's own type.
             adjustForLocation(p, next);
          } else {
            // No target, done now
            this.currentPoint = null;
          }
        } else {
          // Target already reached, done now
          this.currentPoint = null;
        }
      }
      return p;
   }
}

/*
 * Base renderer for edges whose reference point, from getElementX and getElementY, lies on the
 * straight source-to-target line, ignoring nails. That point is 18 pixels from the source, or 11
 * when the source is a branch point. Subclasses define source and target, and EdgeLocationVisitor
 * matches edges by the same choice. Three listeners keep drawings current: structure changes add,
 * remove or refresh edges, while nail and location changes refresh them.
 */
package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;

public abstract class EdgeRenderer2 extends GraphElementPainter {
   private EventListener structureListener = new EdgeStructureListener(this);
   private EventListener nailListener = new EdgeNailListener(this);
   private EventListener locationListener = new EdgeLocationListener(this);

   protected abstract Element getSource(Edge edge);
   protected abstract Element getTarget(Edge edge);

   /**
    * Example: source (0,0) and target (30,40) give distance 50, so x = 30 * 18 / 50 = 10.8,
    * truncated to 10, and getElementY gives 14. Coincident ends return the source coordinates.
    */
   @Override
   public final int getElementX(Element e) {
      Edge edge = (Edge) e;
      Element target = getTarget(edge);
      Element source = getSource(edge);
      int tArrowLength = 18; // Policy for arrowLength
      if (source instanceof BranchPoint) tArrowLength = 11;
      int sX = source.getX();
      int sY = source.getY();
      int tX = target.getX();
      int tY = target.getY();
      double dx = tX - sX;
      double dy = tY - sY;
      double d;
      if ((d = Math.sqrt(dx * dx + dy * dy)) > 0.0D) {
        return (int)(sX + dx * (tArrowLength / d));
      } else
        return sX;
   }

   @Override
   public final int getElementY(Element e) {
      Edge edge = (Edge) e;
      Element target = getTarget(edge);
      Element source = getSource(edge);
      int tArrowLength = 18; // Policy for arrowLength
      if (source instanceof BranchPoint) tArrowLength = 11;
      int sX = source.getX();
      int sY = source.getY();
      int tX = target.getX();
      int tY = target.getY();
      double dx = tX - sX;
      double dy = tY - sY;
      double d;
      if ((d = Math.sqrt(dx * dx + dy * dy)) > 0.0D) {
        return (int)(sY + dy * (tArrowLength / d));
      } else {
        return sY;
      }
   }

   @Override
   public final void initTemplate(AbstractTemplate t) {
      t.acceptSafe(new EdgeInitVisitor2(this));
   }

   @Override
   public final void updateTemplate(AbstractTemplate t) {
      t.acceptSafe(new EdgeRefreshVisitor(this));
   }

   /**
    * structureListener goes on the "#edge" element, nailListener on its "#nail" element and that
    * element's x and y, and locationListener on x and y of the "#location" and "#branchpoint"
    * elements. removeListeners mirrors this, so the two must change together.
    */
   @Override
   public final void addListeners(Element e) {
      Element source = (Element) e.getPropertyValue("#location");
      Element target = (Element) e.getPropertyValue("#branchpoint");
      Element p = (Element) e.getPropertyValue("#edge");
      Element q = (Element) p.getPropertyValue("#nail");
      p.addListener(this.structureListener);
      q.addListener(this.nailListener);
      q.getProperty("x").addListener(this.nailListener);
      q.getProperty("y").addListener(this.nailListener);
      source.getProperty("x").addListener(this.locationListener);
      source.getProperty("y").addListener(this.locationListener);
      target.getProperty("x").addListener(this.locationListener);
      target.getProperty("y").addListener(this.locationListener);
   }

   @Override
   public final void removeListeners(Element e) {
      Element source = (Element) e.getPropertyValue("#location");
      Element target = (Element) e.getPropertyValue("#branchpoint");
      Element p = (Element) e.getPropertyValue("#edge");
      Element q = (Element) p.getPropertyValue("#nail");
      p.removeListener(this.structureListener);
      q.removeListener(this.nailListener);
      q.getProperty("x").removeListener(this.nailListener);
      q.getProperty("y").removeListener(this.nailListener);
      source.getProperty("x").removeListener(this.locationListener);
      source.getProperty("y").removeListener(this.locationListener);
      target.getProperty("x").removeListener(this.locationListener);
      target.getProperty("y").removeListener(this.locationListener);
   }
}

/*
 * Visitor that increments its owner ElementSpec's count once for each location it visits.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Location;

final class LocationCounter extends AbstractVisitor {
  LocationCounter(ElementSpec owner) {
    this.owner = owner;
  }

  public final void visitLocation(Location location) {
    owner.count++;
  }

  private ElementSpec owner;
}

/*
 * Passes the new value of a changed occurrence property to the tag's error highlighting. The value
 * is cast to a list of occurrences without a check.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;

import java.util.List;

final class OccurrencesListener extends AbstractEventListener {
  private DomTextFieldTag owner;

  OccurrencesListener(DomTextFieldTag s) {
    owner = s;
  }

  public final void propertyChanged(Property prop, String name, Object oldval, Object newval) {
    owner.highlightErrors((List<Occurrence>)newval);
  }
}

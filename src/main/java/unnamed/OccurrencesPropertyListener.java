/*
 * On any change of the listened property, makes the host re-read #findOccurrences from its
 * occurrence property and repaint those highlights.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;

final class OccurrencesPropertyListener extends AbstractEventListener {
  private TextComponentHost owner;

  OccurrencesPropertyListener(TextComponentHost owner) {
    this.owner = owner;
  }

  public final void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
    owner.reloadOccurrences();
  }
}

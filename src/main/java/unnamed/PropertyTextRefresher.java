/*
 * On any change of the listened property, reloads the host's text from the bound property;
 * reloadText skips the write when the text already matches.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;

final class PropertyTextRefresher extends AbstractEventListener {
  private TextComponentHost owner;

  PropertyTextRefresher(TextComponentHost owner) {
    this.owner = owner;
  }

  public final void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
    owner.reloadText();
  }
}

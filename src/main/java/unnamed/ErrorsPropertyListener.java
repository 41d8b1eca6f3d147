/*
 * Reloads the host's error highlights from the bound property's #errors value on any change of the
 * listened property, ignoring the event's details.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;

final class ErrorsPropertyListener extends AbstractEventListener {
  private TextComponentHost owner;

  ErrorsPropertyListener(TextComponentHost owner) {
    this.owner = owner;
  }

  public final void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
    owner.reloadErrors();
  }
}

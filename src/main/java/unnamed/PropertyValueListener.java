/*
 * Mirrors each change of the bound model property into the combo box by selecting the new value's
 * string form.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;

final class PropertyValueListener extends AbstractEventListener {
  PropertyValueListener(DomComboBoxTag comboBox) {
    owner = comboBox;
  }

  @Override
    public final void propertyChanged(Property ev, String name, Object oldValue, Object newValue) {
    owner.setSelectedItem(newValue.toString());
  }

  private DomComboBoxTag owner;
}

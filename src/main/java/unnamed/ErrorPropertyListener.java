/*
 * Keeps a DomTextFieldTag in step with its model. A change to the bound value, unless
 * updatingFromModel is set, reloads the text and drops stale errors. A change to #errors on a
 * property of the bound element stores the new list. Either way the error look is refreshed.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;

import java.util.List;

final class ErrorPropertyListener extends AbstractEventListener {
  private DomTextFieldTag textField;

  ErrorPropertyListener(DomTextFieldTag textField) {
    this.textField = textField;
  }

  public final void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
    if (textField.element == property.getParent() && textField.propertyName.equals(name) && !textField.updatingFromModel) {
      textField.setTextSilently(newValue.toString());
      textField.errors = null;
    } else if (property.getParent().getParent() == textField.element && "#errors".equals(name)) {
      textField.errors = (List) newValue;
    }

    textField.updateErrorState();
  }
}

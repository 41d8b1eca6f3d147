/*
 * Collects the parse errors stored under "#errors" on the bound property and shows them in one
 * error dialog, one line per span.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class ShowErrorsListener implements ActionListener {
  ShowErrorsListener(DomComboBoxTag comboBox) {
    owner = comboBox;
  }

  @Override
    public final void actionPerformed(ActionEvent e) {
    List<ErrorSpan> errors = (List<ErrorSpan>)owner.element.getProperty(owner.propertyName).getPropertyValue("#errors");
    // A null or empty list shows nothing.
    if ((errors != null) && (!errors.isEmpty())) {
      StringBuilder builder = new StringBuilder();

      for (ErrorSpan span : errors) {
        // The start is printed plus one and the end as is, so a span from 0 to 3 reads "1 - 3:
        // detail".
        builder.append(span.start + 1).append(" - ").append(span.end).append(": ").append(span.detail).append("\n");
      }

      Main.errorDialog.showDialog("Parse errors:", builder.toString());
    }
  }

  private DomComboBoxTag owner;
}

/*
 * Commits the combo box selection whenever it loses focus, so edits are kept even without an
 * action event.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusCommitListener extends FocusAdapter {
  FocusCommitListener(DomComboBoxTag comboBox) {
    owner = comboBox;
  }

  @Override
    public final void focusLost(FocusEvent e) {
    owner.commitSelection();
  }

  private DomComboBoxTag owner;
}

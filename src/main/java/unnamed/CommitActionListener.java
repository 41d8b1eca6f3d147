/*
 * Commits the combo box selection to its bound element whenever the combo box fires an action
 * event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CommitActionListener implements ActionListener {
  CommitActionListener(DomComboBoxTag comboBox) {
    owner = comboBox;
  }

  @Override
    public final void actionPerformed(ActionEvent e) {
    owner.commitSelection();
  }

  private DomComboBoxTag owner;
}

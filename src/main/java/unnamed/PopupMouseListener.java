/*
 * Shows the combo box's error menu at the pointer; both press and release are checked because
 * platforms differ on which event is the popup trigger.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PopupMouseListener extends MouseAdapter {
  PopupMouseListener(DomComboBoxTag comboBox) {
    owner = comboBox;
  }

  @Override
    public final void mouseReleased(MouseEvent e) {
    showPopupIfTriggered(e);
  }

  @Override
    public final void mousePressed(MouseEvent e) {
    showPopupIfTriggered(e);
  }

  private void showPopupIfTriggered(MouseEvent e) {
    if (e.isPopupTrigger()) {
      owner.errorMenu.show(e.getComponent(), e.getX(), e.getY());
    }
  }

  private DomComboBoxTag owner;
}

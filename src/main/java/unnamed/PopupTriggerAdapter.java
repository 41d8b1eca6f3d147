/*
 * Shows the owner's popup menu at the mouse position when an event is the popup trigger. Both
 * press and release are checked because platforms differ on which of them triggers the popup.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PopupTriggerAdapter extends MouseAdapter {
  private DomTextFieldTag owner;

  PopupTriggerAdapter(DomTextFieldTag s) {
    owner = s;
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
    if(e.isPopupTrigger()) {
      owner.getComponentPopupMenu().show(e.getComponent(), e.getX(), e.getY());
    }
  }
}

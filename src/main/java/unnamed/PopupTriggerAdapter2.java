/*
 * Shows the text area's right-click popup at the mouse position; both press and release are
 * checked because platforms differ in which one reports the popup trigger.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PopupTriggerAdapter2 extends MouseAdapter {
  private TextComponentHost textArea;

  PopupTriggerAdapter2(TextComponentHost textArea) {
    this.textArea = textArea;
  }

  @Override
  public final void mouseReleased(MouseEvent event) {
    showPopupIfTriggered(event);
  }

  @Override
  public final void mousePressed(MouseEvent event) {
    showPopupIfTriggered(event);
  }

  private void showPopupIfTriggered(MouseEvent event) {
    if (event.isPopupTrigger()) {
      textArea.getRightClickPopup().show(event.getComponent(), event.getX(), event.getY());
    }

  }
}

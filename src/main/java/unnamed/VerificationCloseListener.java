/*
 * Routes the window's close button to the controller's cancel-or-kill handler with a null event,
 * so closing behaves like pressing that button.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class VerificationCloseListener extends WindowAdapter
{
  private VerificationController owner;

  VerificationCloseListener(VerificationController controller) {
    super();
    this.owner = controller;
  }

  @Override public final void windowClosing(WindowEvent ev) {
    owner.onCancelOrKill(null);
  }
}

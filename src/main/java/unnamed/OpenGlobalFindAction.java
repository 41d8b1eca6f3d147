/*
 * Runs the panel's globalFindHandler. The handler must be assigned before this action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class OpenGlobalFindAction extends AbstractAction {
  private FindReplacePanel owner;

  OpenGlobalFindAction(FindReplacePanel s) {
    owner = s;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.globalFindHandler.run();
  }
}

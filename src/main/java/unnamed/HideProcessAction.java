/*
 * Swing action that asks the simulator tab owning a process panel to hide that panel, which the
 * tab finds by its process name.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class HideProcessAction extends AbstractAction {
  private ProcessPanel2 owner;
  
  HideProcessAction(ProcessPanel2 panel) {
    owner = panel;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.parentView.hideProcess(owner.processName);
  }
}

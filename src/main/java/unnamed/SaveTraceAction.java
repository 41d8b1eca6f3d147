/*
 * Swing action that starts the simulator tab's trace saving, which also runs the file dialog and
 * reports any errors.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SaveTraceAction extends AbstractAction {
  private SimulatorTabBase owner;
  
  SaveTraceAction(SimulatorTabBase tab) {
    owner = tab;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.saveTrace();
  }
}

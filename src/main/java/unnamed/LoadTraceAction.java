/*
 * Swing action that starts the simulator tab's trace loading, which also runs the file dialog and
 * reports any errors.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class LoadTraceAction extends AbstractAction {
  private SimulatorTabBase owner;
  
  LoadTraceAction(SimulatorTabBase tab) {
    owner = tab;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.loadTrace();
  }
}

/*
 * Swing action that exports the whole message sequence chart of a simulator tab, passing false for
 * the selection-only flag.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ExportMscAction extends AbstractAction {
  private SimulatorTabBase owner;
  
  ExportMscAction(SimulatorTabBase tab) {
    owner = tab;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.mscPane.exportMsc(false);
  }
}

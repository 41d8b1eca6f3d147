/*
 * Swing action that exports only the selected part of a simulator tab's message sequence chart,
 * passing true for the selection-only flag.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ExportSelectionAction extends AbstractAction {
  private SimulatorTabBase owner;
  
  ExportSelectionAction(SimulatorTabBase tab) {
    owner = tab;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.mscPane.exportMsc(true);
  }
}

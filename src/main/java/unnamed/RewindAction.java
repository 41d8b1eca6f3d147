/*
 * Action that moves the chooser's delay back to the start of the delay range of the currently
 * selected transition.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RewindAction extends AbstractAction {
   private SimulatorController owner;

   RewindAction(SimulatorController controller) {
      this.owner = controller;
   }
   
   public final void actionPerformed(ActionEvent event) {
      SimulatorController controller = this.owner;

      try {
         int index = controller.simulationView.selectedIndex;
         controller.simulationView.setDelay(controller.simulationView.transitions[index].getRanges().getStart());
      } catch (Exception ignored) {
         ;
      }

   }
}

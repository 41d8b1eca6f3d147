/*
 * Action that passes each activation on to the controller's zoomOut method.
 */
package unnamed;

import java.awt.event.ActionEvent;

final class ZoomOutAction extends EngineAction {
   private SimulatorController owner;

   ZoomOutAction(SimulatorController controller) {
      this.owner = controller;
   }

   public final void actionPerformed(ActionEvent event) {
      this.owner.zoomOut();
   }
}

/*
 * Action that passes each activation on to the controller's zoomIn method.
 */
package unnamed;

import java.awt.event.ActionEvent;

final class ZoomInAction extends EngineAction {
   private SimulatorController owner;

   ZoomInAction(SimulatorController controller) {
      this.owner = controller;
   }

   public final void actionPerformed(ActionEvent event) {
      this.owner.zoomIn();
   }
}

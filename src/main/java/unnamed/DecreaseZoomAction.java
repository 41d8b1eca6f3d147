/*
 * Swing action that zooms one process panel out by handing the request to that panel's own
 * zoom-out step.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DecreaseZoomAction extends AbstractAction {
  private ProcessPanel2 owner;
  
  DecreaseZoomAction(ProcessPanel2 panel) {
    owner = panel;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.zoomOut();
  }
}

/*
 * Swing action that zooms one process panel in by handing the request to the panel's zoom-in step,
 * which caps the scale.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class IncreaseZoomAction extends AbstractAction {
  private ProcessPanel2 owner;
  
  IncreaseZoomAction(ProcessPanel2 panel) {
    owner = panel;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.zoomIn();
  }
}

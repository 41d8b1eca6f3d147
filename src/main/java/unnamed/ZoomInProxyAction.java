/*
 * Swing action that forwards a zoom-in request to the tab's editor's zoom-in action, and does
 * nothing when there is no editor.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ZoomInProxyAction extends AbstractAction {
  private SimulatorTabBase owner;
  
  ZoomInProxyAction(SimulatorTabBase tab) {
    owner = tab;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e) {
    if (owner.editor != null)
      owner.editor.zoomInAction.actionPerformed(null); 
  }
}

/*
 * Swing action that forwards a zoom-out request to the tab's editor's zoom-out action, and does
 * nothing when there is no editor.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ZoomOutProxyAction extends AbstractAction {
  private SimulatorTabBase owner;
  
  ZoomOutProxyAction(SimulatorTabBase tab) {
    owner = tab;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e) {
    if (owner.editor != null) 
      owner.editor.zoomOutAction.actionPerformed(null); 
  }
}

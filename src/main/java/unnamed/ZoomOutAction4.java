/*
 * Swing action that divides a simulator tab's MSC zoom by 1.2, never going below 0.25, and applies
 * it to both the header and the table; for example, 0.28 becomes 0.25.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ZoomOutAction4 extends AbstractAction {
  private SimulatorTabBase owner;
  
  ZoomOutAction4(SimulatorTabBase tab) {
    owner = tab;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e) {
    MscPanel mscPane = owner.mscPane;
    MscPanel panel = mscPane;
    mscPane.zoomFactor = Math.max(mscPane.zoomFactor / 1.2D, 0.25D);
    panel.timeHeader.setZoom(panel.zoomFactor);
    panel.mscTable.setZoom(panel.zoomFactor);
  }
}

/*
 * Swing action that multiplies a simulator tab's MSC zoom by 1.2 and applies the new factor to
 * both its time header and its table; for example, 1.0 becomes 1.2.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ZoomInAction4 extends AbstractAction {
  private SimulatorTabBase owner;
  
  ZoomInAction4(SimulatorTabBase tab) {
    owner = tab;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e) {
    MscPanel mscPane = owner.mscPane;
    MscPanel panel = mscPane;
    mscPane.zoomFactor *= 1.2;
    panel.timeHeader.setZoom(panel.zoomFactor);
    panel.mscTable.setZoom(panel.zoomFactor);
  }
}

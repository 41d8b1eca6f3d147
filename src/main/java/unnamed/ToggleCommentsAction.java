/*
 * Flips the tab between its two list modes: the short formula when expanded, the comment
 * otherwise. It then updates the toggle button's label and tooltip and repaints the list so the
 * renderer picks up the new mode.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ToggleCommentsAction
  extends AbstractAction
{
  private QueriesTab panel;
  
  ToggleCommentsAction(QueriesTab panel)
  {
    this.panel = panel;
  }
  
  public final void actionPerformed(ActionEvent e)
  {
    this.panel.expanded = (!this.panel.expanded);
    // The label and the tooltip are each chosen from the bundle by the new value of expanded.
    this.panel.toggle.setText(this.panel.expanded ? QueriesTab.bundle.getString("v_toggleComments") : QueriesTab.bundle.getString("v_toggleQueries"));
    this.panel.toggle.setToolTipText(this.panel.expanded ? QueriesTab.bundle.getString("v_toggleComments_tt") : QueriesTab.bundle.getString("v_toggleQueries_tt"));
    this.panel.queryJList.repaint();
  }
}

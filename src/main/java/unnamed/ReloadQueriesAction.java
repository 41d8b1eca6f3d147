/*
 * Calls the tab's autoLoad each time the action fires; the tab reference is its only state.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ReloadQueriesAction
  extends AbstractAction
{
  private QueriesTab panel;
  
  ReloadQueriesAction(QueriesTab panel)
  {
    this.panel = panel;
  }
  
  public final void actionPerformed(ActionEvent e)
  {
    this.panel.autoLoad();
  }
}

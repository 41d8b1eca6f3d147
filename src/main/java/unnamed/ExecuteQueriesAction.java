/*
 * Calls the tab's checkLicenseAndVerify each time the action fires; the tab reference is its only
 * state.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ExecuteQueriesAction
  extends AbstractAction
{
  private QueriesTab panel;
  
  ExecuteQueriesAction(QueriesTab panel)
  {
    this.panel = panel;
  }
  
  public final void actionPerformed(ActionEvent e)
  {
    this.panel.checkLicenseAndVerify();
  }
}

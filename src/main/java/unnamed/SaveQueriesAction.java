/*
 * Calls the tab's exportQueries each time the action fires; the tab reference is its only state.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SaveQueriesAction
  extends AbstractAction
{
  private QueriesTab panel;
  
  SaveQueriesAction(QueriesTab panel)
  {
    this.panel = panel;
  }
  
  public final void actionPerformed(ActionEvent e)
  {
    this.panel.exportQueries();
  }
}

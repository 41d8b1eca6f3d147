package unnamed;

import java.awt.event.ActionEvent;
import java.io.IOException;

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
    try {
      this.panel.saveQueries(this.panel.serializeQueries());
    } catch (IOException ex) {
      // IOException is rethrown unchecked so the failure reaches the event thread's handler.
      throw new RuntimeException(ex);
    }
  }
}

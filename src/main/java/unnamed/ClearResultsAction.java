/*
 * Gives every selected query a fresh QueryResult, then repaints the list so the rows show the
 * reset status.
 */
package unnamed;

import com.talvitec.model.core2.QueryList;
import com.talvitec.model.core2.QueryResult;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ClearResultsAction
  extends AbstractAction
{
  private QueriesTab panel;
  
  ClearResultsAction(QueriesTab panel)
  {
    this.panel = panel;
  }
  
  public final void actionPerformed(ActionEvent e)
  {
    try {
      int[] selected;
      // With nothing selected, no results change, but the list is still repainted.
      if ((selected = this.panel.queryJList.getSelectedIndices()).length > 0)
      {
        QueryList list = this.panel.queryModel.queries;
        for (int i : selected) {
          // Each selected query gets its own new QueryResult object; no result instance is shared
          // between queries.
          list.get(i).setResult(new QueryResult());
        }
      }
      
      this.panel.queryJList.repaint();
    } catch (ArrayIndexOutOfBoundsException ex) {}
  }
}

/*
 * On any property change of a query, clears its result if the formula itself changed. It then
 * selects that query's row and fires a content change for just that row.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryResult;

final class QueryPropertyListener
  extends AbstractEventListener
{
    private QueriesTab panel;

    QueryPropertyListener(QueriesTab panel)
    {
        this.panel = panel;
    }

    public final void propertyChanged(Property property, String name, Object oldValue, Object newValue)
    {
        Query query = (Query)property.getParent();
        // Identity comparison: only the formula property object resets the result, and all other
        // edits keep it.
        if (property == query.getFormulaProperty()) {
            query.setResult(new QueryResult());
        }
        int index = this.panel.queryModel.queries.indexOf(query);
        this.panel.queryJList.setSelectedIndex(index);
        ((QueryListModel)this.panel.queryJList.getModel()).fireContentsChangedAt(index);
    }
}

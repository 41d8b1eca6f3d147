/*
 * Colours status strings by comparing them with localized bundle messages: red for not satisfied,
 * killing or error text, dark green for satisfied, dark yellow for the maybe results, grey for
 * strings starting with "Established". Any other string keeps the default colours from the
 * superclass.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

final class QueryStatusCellRenderer
  extends DefaultListCellRenderer
{
    private QueriesTab panel;

    QueryStatusCellRenderer(QueriesTab panel)
    {
        this.panel = panel;
    }

    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // White is kept only for null values; a non-null value takes the list background on the
        // next line.
        setBackground(Color.white);

        if (value != null) {
            setBackground(list.getBackground());
            String str = (String) value;
            // The checks run in order and later matches overwrite earlier ones, so a string
            // starting with "Established" that also contains an error-location text ends up red.
            if ((str.equals(QueriesTab.bundle.getString("v_propertyNotSatisfied"))) || (str.equals(QueriesTab.bundle.getString("v_killing"))) )
            { setForeground(Color.red); }
            
            if(str.equals(QueriesTab.bundle.getString("v_propertySatisfied")) ) {setForeground(Color.green.darker());}
            if(str.equals(QueriesTab.bundle.getString("v_propertyMaybeSatisfied")) || str.equals(QueriesTab.bundle.getString("v_propertyMaybeNotSatisfied")) ) {setForeground(Color.yellow.darker());}
            // A fixed English prefix, unlike the other comparisons, which use bundle entries.
            if(((String)value).startsWith("Established") ) {setForeground(new Color(130,130,130));}
            if(str.contains(QueriesTab.bundle.getString("v_errorMessage")) ||
               str.contains(QueriesTab.bundle.getString("v_errorLocation")) ||
               str.contains(QueriesTab.bundle.getString("v_errorContext")) ) {setForeground(Color.red);}
            
            panel.queryJList.repaint();
        }
        return this;
    }
}

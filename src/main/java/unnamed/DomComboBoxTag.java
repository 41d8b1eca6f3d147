/*
 * Combo box that edits one string property of a model element. bind attaches it to an element and
 * property, a model listener keeps the shown item in step with property changes, and
 * commitSelection writes the chosen item back through the template's command manager on action
 * events and focus loss. A popup offers the property's parse errors.
 */
package unnamed;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.SetPropertyCommand;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class DomComboBoxTag extends JComboBox {
  public final void bind(Element newElement, String newPropertyName) {
    // Pending edits go to the old element before the binding moves.
    commitSelection();
    if (element != null) {
      element.getProperty(propertyName).removeListener(propertyListener);
    }

    element = newElement;
    propertyName = newPropertyName;

    if (element != null) {
      // A property not local to the element is first given an empty value on it.
      if (!element.isPropertyLocal(propertyName)) {
        element.setProperty(propertyName, "");
      }

      element.getProperty(propertyName).addListener(propertyListener);
      setSelectedItem(element.getPropertyValue(propertyName).toString());
    }
  }

  public final void commitSelection() {
    if (element != null) {
      String value = (String)getSelectedItem();
      // Case-insensitive, so a change only in letter case is not written; it also keeps a
      // selection echoed from PropertyValueListener from executing the same value again.
      if (value.compareToIgnoreCase((String)element.getPropertyValue(propertyName)) != 0)
      {
        element.getTemplate().getCommandManager().execute(new SetPropertyCommand(element, propertyName, value));
      }
    }
  }

  Element element;
  String propertyName;
  JPopupMenu errorMenu;

  public DomComboBoxTag() {
    addFocusListener(new FocusCommitListener(this));
   
    errorMenu = new JPopupMenu();
    showErrorsItem = new JMenuItem("Show error(s)");
    showErrorsItem.addActionListener(new ShowErrorsListener(this));
    errorMenu.add(showErrorsItem);
   
    addMouseListener(new PopupMouseListener(this));
   
    addActionListener(new CommitActionListener(this));
  }

  private EventListener propertyListener = new PropertyValueListener(this);
  private final JMenuItem showErrorsItem;
}

package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.Message;
import com.talvitec.model.core2.lsc.Prechart;
import com.talvitec.model.core2.lsc.Update;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Right-click menu for a selection of model elements, grouped by element class.
 */
public final class EditorPopupMenu extends JPopupMenu {
  /**
   * getString throws MissingResourceException when a key is absent from this bundle.
   */
  private static ResourceBundle bundle = ResourceBundle.getBundle("locale.Editor");

  // Handler passed on to the submenus.
  private Consumer selectionHandler;

  // Callback consumer for rightclick menu actions.
  Consumer callback;

  // Selected elements, grouped by class.
  Map itemsByClass;

  /**
   * Initializes a new instance of the {@link EditorPopupMenu} class.
   */
  public EditorPopupMenu(Consumer<Element> handler, Consumer<Iterable> action, Map map) {
    selectionHandler = handler;
    callback = action;
    itemsByClass = map;
    List list;
    // With a single supported element class, that class's menu items go straight into this menu
    // instead of a nested submenu. Otherwise a delete-all item comes first, then one submenu per
    // class. An empty list also takes this branch and shows only the delete item.
    if ((list = createSubMenus()).size() == 1) {
      Component[] components;
      for (int i = (components = ((JMenu) list.get(0)).getMenuComponents()).length, k = 0; k < i; ++k) {
        // Add all components.
        add(components[k]);
      }
    } else {
      // Add a JMenuItem with a delete action.
      JMenuItem menuItem = add(new DeleteMultipleAction(this, bundle.getString("cpm_delete_multiple")));

      // Create an icon that is sized by the font scale for the menu item.
      int size = Math.round(16.0F * Main.mainOptions.fontScale);
      // The 16-pixel icon follows the font scale, so a scale of 1.5 gives a 24-pixel icon.
      menuItem.setIcon(IconLoader.createSizedImageIconFromResource("edit-clear.svg", size, size));

      // Add all other submenus.
      list.forEach((Consumer<JMenu>) this::add);
    }
  }

  /**
   * Creates a submenu for each key-value pair in the map whose key is a supported element class.
   *
   * @return A list of said submenus.
   */
  private List createSubMenus() {
    // Create the list that will be returned.
    List list = new ArrayList();

    // Loop through the key-value pairs in the map that was passed in the constructor.
    for (Map.Entry entry : (Set<Map.Entry>) itemsByClass.entrySet()) {
      Class key = (Class) entry.getKey(); // The key of the key-value pair.
      List list2 = (List) entry.getValue(); // The value of the key-value pair.
      // Classes without a matching menu get null and show no submenu. Their elements stay in the
      // map, though, so the delete-multiple action still removes them. Nails use a prefixed label
      // key and get no selection handler.
      JMenu popupMenu;

      // Depending on the key's type create a new popup menu (could also be a submenu
      // though).
      // Note that these popup menus all have different behaviour and show different
      // actions.
      if ((popupMenu = key == Location.class ? new ElementPopupMenu2(list2,
          selectionHandler, callback)
          : (key == Edge.class ? new ElementPopupMenu(list2,
              selectionHandler, callback)
              : (key == Nail.class ? new ElementPopupMenu(list2,
                  bundle, "ptec_nail_", null,
                  callback)
                  : (key == Property.class ? new ElementPopupMenu2(list2,
                      bundle, selectionHandler,
                      callback)
                      : (key == InstanceLine.class ? new InstancePopupMenu(list2,
                          selectionHandler, callback)
                          : (key == Message.class ? new MessagePopupMenu(list2,
                              selectionHandler,
                              callback)
                              : (key == Update.class ? new UpdatePopupMenu(list2,
                                  selectionHandler,
                                  callback)
                                  : (key == Condition.class
                                      ? new ConditionPopupMenu(list2,
                                          selectionHandler, callback)
                                      : (key == Prechart.class
                                          ? new PrechartPopupMenu(list2,
                                              selectionHandler, callback)
                                          : null))))))))) != null) {
        // The submenu title is the class's simple name, for example "Location".
        popupMenu.setText(key.getSimpleName());
        list.add(popupMenu);
      }
    }
    return list;
  }
}

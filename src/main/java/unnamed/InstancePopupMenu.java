/*
 * Popup menu for instance elements that only passes its layout resource, element list and edit and
 * delete actions to BasePopupMenu.
 */
package unnamed;

import java.util.List;
import java.util.function.Consumer;

@ViewAnnotation(value = { "editItem", "deleteItem",
  "colorMenu"
  
})
public final class InstancePopupMenu extends BasePopupMenu {
  @SuppressWarnings("checkstyle:Indentation")
  public InstancePopupMenu(List elements, Consumer editAction, Consumer deleteAction) {
    super("xml/InstancePopupMenu.xml", elements, editAction, deleteAction);
  }
}

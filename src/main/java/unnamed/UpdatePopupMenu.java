/*
 * Popup menu for update items, built by the base menu from its XML layout with the given items and
 * the edit and delete callbacks.
 */
package unnamed;

import java.util.List;
import java.util.function.Consumer;

@ViewAnnotation(
    value = {"editItem", "deleteItem", "colorMenu"})
public final class UpdatePopupMenu extends BasePopupMenu {
  public UpdatePopupMenu(List items, Consumer onEdit, Consumer onDelete) {
    super("xml/UpdatePopupMenu.xml", items, onEdit, onDelete);
  }
}

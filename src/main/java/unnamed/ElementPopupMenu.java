/*
 * Popup menu for a list of elements, laid out by the base class from one of two XML files, which
 * also receives both callbacks.
 */
package unnamed;

import java.util.List;
import java.util.ResourceBundle;
import java.util.function.Consumer;

@ViewAnnotation(value = {"editItem", "deleteItem", "colorMenu"})
public final class ElementPopupMenu
extends BasePopupMenu {
    public ElementPopupMenu(List list, ResourceBundle resourceBundle, String string, Consumer consumer, Consumer consumer2) {
        super("xml/GenericPopupMenu.xml", list, consumer, consumer2);
        // Without an edit callback the edit item is hidden. Otherwise its label text, prefixed
        // with the given string, is a resource bundle key, and the delete item's label is looked
        // up the same way.
        if (consumer != null) {
            this.editItem.setText(resourceBundle.getString(string + this.editItem.getText()));
        } else {
            this.editItem.setVisible(false);
        }
        this.deleteItem.setText(resourceBundle.getString(string + this.deleteItem.getText()));
    }

    // Edge variant with its own layout; no labels are looked up.
    public ElementPopupMenu(List list, Consumer consumer, Consumer consumer2) {
        super("xml/EdgePopupMenu.xml", list, consumer, consumer2);
    }
}

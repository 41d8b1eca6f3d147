/*
 * Defines two popup menu variants on top of BasePopupMenu. The bundle constructor loads a generic
 * layout and localises the edit and delete item texts. The other constructor loads a location
 * layout and sets up the check box bound to setInitialAction. findInitItem locates that check box
 * among the top-level menu components.
 */
package unnamed;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;

import java.awt.Component;
import java.util.List;
import java.util.ResourceBundle;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.JCheckBoxMenuItem;

@ViewAnnotation(
	value = {"editItem", "deleteItem", "colorMenu"}
)
public final class ElementPopupMenu2 extends BasePopupMenu {
	public ElementPopupMenu2(List elements, ResourceBundle bundle, Consumer onEdit, Consumer onDelete) {
		super("xml/GenericPopupMenu.xml", elements, onEdit, onDelete);
		// item texts are looked up per property name when all elements share one
		String prefix = (String)this.commonValue((Function<Element, String>) (element) -> {
			return ((Property)element).getName();
		}).map((name) -> {
			return "ptec_" + name + "_";
		}).orElse("ptec_");
		System.out.println(elements.size());
		// For more than one element the edit item is hidden, not only disabled.
		if (elements.size() != 1) {
			this.editItem.setVisible(false);
		} else {
			// The layout's item text serves as the key suffix, for example "ptec_x_" plus that
			// text. A key missing from the bundle throws MissingResourceException.
			this.editItem.setText(bundle.getString(prefix + this.editItem.getText()));
		}

		this.deleteItem.setText(bundle.getString(prefix + this.deleteItem.getText()));
	}

	public ElementPopupMenu2(List elements, Consumer onEdit, Consumer onDelete) {
		super("xml/LocationPopupMenu.xml", elements, onEdit, onDelete);
		// With one element, the check box mirrors that element's "init" flag. Otherwise it is
		// disabled, because SetInitialAction throws for more than one element.
		if (elements.size() == 1) {
			ElementPopupMenu2 menu;
			JCheckBoxMenuItem initItem;
			if ((initItem = (menu = this).findInitItem()) != null) {
				initItem.setState(((Element)menu.elements.get(0)).hasFlag("init"));
			}
		} else {
			JCheckBoxMenuItem initItem;
			if ((initItem = this.findInitItem()) != null) {
				initItem.setEnabled(false);
			}
		}

	}

	// Returns the first top-level check box whose action is setInitialAction, or null if the
	// layout has none.
	private JCheckBoxMenuItem findInitItem() {
		Component[] components;
		int count = (components = this.getMenuComponents()).length;

		for(int i = 0; i < count; ++i) {
			Component component;
			JCheckBoxMenuItem item;
			if ((component = components[i]) instanceof JCheckBoxMenuItem && (item = (JCheckBoxMenuItem)component).getAction() == this.setInitialAction) {
				return item;
			}
		}

		return null;
	}
}

/*
 * Builds a popup menu that acts on a list of model elements. The constructor creates the shared
 * actions, inserts the menu layout from an XML resource through SwixmlEngine, and then sets the
 * colour radio items and property check boxes from the values the elements share. The actions call
 * back into this menu. applyColor and SetPropertyAction send their changes to the command manager
 * of the first element's template, and commonValue tells whether all elements agree on a value.
 * The actions exist before the layout is inserted, and the initialisation after insertion reads
 * the items that insertion created.
 */
package unnamed;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.SetPropertyCommand;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

public class BasePopupMenu extends JMenu {
	final Consumer onEdit;
	final Consumer onDelete;
	protected CommandManager commandManager;
	protected List elements;
	protected JMenuItem editItem;
	protected JMenuItem deleteItem;
	protected JMenu colorMenu;
	public Action editAction;

	public Action deleteAction;

	public final AbstractAction setColorAction;
	public final AbstractAction setDefaultColorAction;

	public final AbstractAction setPropertyAction;

	public final AbstractAction setInitialAction;

	/**
	 * Builds one SetPropertyCommand per element and runs them all in a single execute call. A null
	 * colour clears the local colour, which is how ClearColorAction resets elements to their
	 * default.
	 */
	final void applyColor(Color color) {
		List commands = new ArrayList();

		Element element;
		// The add sits in the loop's update clause, so it runs after the body has read the
		// element, giving exactly one command per element.
		for(Iterator iterator = this.elements.iterator(); iterator.hasNext(); commands.add(new SetPropertyCommand(element, "color", color))) {
			element = (Element)iterator.next();
		}

		this.commandManager.execute((Command[])commands.toArray(new Command[0]));
	}

	public BasePopupMenu(String xmlResource, List elements, Consumer onEdit, Consumer onDelete) {
		this.editAction = new EditItemAction(this);
		this.deleteAction = new DeleteItemAction(this);
		this.setColorAction = new SetColorAction(this);
		this.setDefaultColorAction = new ClearColorAction(this);
		this.setPropertyAction = new SetPropertyAction(this);
		this.setInitialAction = new SetInitialAction(this);
		// Edit needs exactly one element. An empty list passes this check but then fails at get(0)
		// below, so at least one element is required.
		if (elements.size() != 1) {
			this.editAction.setEnabled(false);
		}

		// Every command this menu issues goes to this one manager, taken from the first element's
		// template.
		this.commandManager = ((Element)elements.get(0)).getTemplate().getCommandManager();
		this.elements = elements;
		this.onEdit = onEdit;
		this.onDelete = onDelete;
		(new SwixmlEngine(this)).insertSwixml(xmlResource, this);
		// The colour section is set up only if the inserted layout produced a colour menu.
		if (this.colorMenu != null) {
			Optional commonColor = this.commonValue((Function<Element, Color>) Element::getLocalColor);
			Color defaultColor = ((Element)elements.get(0)).getPrototype().getColor();
			boolean allDefault = ((List<Element>) elements).stream().allMatch((element) -> {
				return element.getLocalColor() == null;
			});
			// Item 0 acts as the "default colour" entry and is painted in the prototype's colour.
			this.colorMenu.getItem(0).setForeground(defaultColor);
			// Local colours shared by all elements are null when every element uses the default.
			// Because commonValue wraps its result with Optional.ofNullable, that case comes back
			// empty and falls through to the allDefault branch, which selects item 0.
			if (commonColor.isPresent()) {
				// select the radio item whose colour all elements share
				Component[] menuComponents;
				int count = (menuComponents = this.colorMenu.getMenuComponents()).length;
				int i = 0;

				while(true) {
					if (i >= count) {
						break;
					}

					Component component;
					if (((JMenuItem)(component = menuComponents[i])).getAction() == this.setColorAction) {
						JRadioButtonMenuItem item;
						// Each colour item's action command is a colour string that Color.decode
						// parses. If no item matches the shared colour, the loop ends with nothing
						// selected.
						if (Color.decode((item = (JRadioButtonMenuItem)component).getActionCommand()).equals(commonColor.get())) {
							item.setSelected(true);
							break;
						}
					}

					++i;
				}
			} else if (allDefault) {
				this.colorMenu.getItem(0).setSelected(true);
			} else {
				// When the elements have mixed colours, the group is cleared so that no radio item
				// shows as selected.
				this.colorMenu.getItem(0).getModel().getGroup().clearSelection();
			}
		}

		Component[] components;
		int count = (components = this.getMenuComponents()).length;

		for(int i = 0; i < count; ++i) {
			Component component;
			JCheckBoxMenuItem item;
			// Only check boxes bound to setPropertyAction are synced. The first comma-separated
			// name in the action command is the flag, and the box is ticked only when all elements
			// have it, so mixed elements leave it unticked.
			if ((component = components[i]) instanceof JCheckBoxMenuItem && (item = (JCheckBoxMenuItem)component).getAction() == this.setPropertyAction) {
				String flag = item.getActionCommand().split(",")[0];
				item.setState((Boolean)this.commonValue((Function<Element, Boolean>) (element) -> {
					return element.hasFlag(flag);
				}).orElse(Boolean.FALSE));
			}
		}

	}

	/** Returns the value the function yields for all elements, or empty if they differ. */
	public final Optional commonValue(Function function) {
		// Values are compared with Objects.equals, so nulls match each other. A shared null still
		// returns empty because of ofNullable, and an empty element list fails here at get(0).
		Object first = function.apply((Element)this.elements.get(0));
		return this.elements.stream().skip(1L).allMatch((element) -> {
			return Objects.equals(first, function.apply(element));
		}) ? Optional.ofNullable(first) : Optional.empty();
	}
}

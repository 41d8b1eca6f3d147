/*
 * Toggles a boolean flag on all of the menu's elements. The action command lists comma-separated
 * names, and the first one is the flag being toggled. If every element already has the flag, it is
 * cleared; otherwise it is set, and the other listed names are cleared on each element. All
 * resulting commands run in one execute call.
 */
package unnamed;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.SetPropertyCommand;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import javax.swing.AbstractAction;

final class SetPropertyAction extends AbstractAction {
	private BasePopupMenu menu;
	SetPropertyAction(BasePopupMenu menu){
		this.menu = menu;
	}
	@Override
	public final void actionPerformed(ActionEvent event) {
		// the first name is the flag to toggle; the others are cleared when it gets set
		String[] names = event.getActionCommand().split(",");
		List commands = new ArrayList();
		Object defaultValue;
		// This is true only when the first element's prototype holds a non-null true for the flag.
		boolean defaultSet = (defaultValue = ((Element)this.menu.elements.get(0)).getPrototype().getPropertyValue(names[0])) != null && (Boolean)defaultValue;
		// When the elements disagree, commonValue is empty and the prototype default decides. For
		// command "a,b,c" with the elements split on "a" and a default of false, allSet is false,
		// so "a" is set and "b" and "c" are cleared.
		boolean allSet = (Boolean)this.menu.commonValue((Function<Element, Boolean>) (candidate) -> {
			return candidate.hasFlag(names[0]);
		}).orElse(defaultSet);
		Iterator iterator = this.menu.elements.iterator();
		while(iterator.hasNext()) {
			Element element = (Element)iterator.next();
			if (allSet) {
				// If all elements already carry the flag, only that flag is cleared, and the other
				// names are left alone.
				commands.add(createPropertyCommand(names[0], element, Boolean.FALSE, defaultSet));
			} else {
				commands.add(createPropertyCommand(names[0], element, Boolean.TRUE, defaultSet));
				for(int i = 1; i < names.length; ++i) {
					commands.add(createPropertyCommand(names[i], element, Boolean.FALSE, defaultSet));
				}
			}
		}
		this.menu.commandManager.execute((Command[])commands.toArray((size) -> {
			return new Command[size];
		}));
	}

	/** A value equal to the prototype's default is stored as null, i.e. inherited. */
	private static SetPropertyCommand createPropertyCommand(String name, Element element, Object value, Object defaultValue) {
		// With a default of true, storing TRUE becomes null while FALSE is stored explicitly. With
		// a default of false, the reverse holds.
		return new SetPropertyCommand(element, name, value.equals(defaultValue) ? null : value);
	}
}

/*
 * Toggles the initial-location state of the menu's single element by executing a
 * SetInitialLocationCommand on that element's template command manager. It throws
 * IllegalStateException for any other element count, which is why ElementPopupMenu2 disables the
 * item for multiple elements.
 */
package unnamed;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.SetInitialLocationCommand;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SetInitialAction extends AbstractAction {
	private BasePopupMenu menu;

	SetInitialAction(BasePopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		if (this.menu.elements.size() != 1) {
			throw new IllegalStateException("Initial state can only be set on one location at a time");
		} else {
			Element location;
			// The "init" value is unboxed, so it must be a non-null Boolean. The new state is its
			// negation.
			boolean initial = !(Boolean)(location = (Element)this.menu.elements.get(0)).getPropertyValue("init");
			SetInitialLocationCommand command = new SetInitialLocationCommand(location, initial);
			location.getTemplate().getCommandManager().execute(command);
		}
	}
}

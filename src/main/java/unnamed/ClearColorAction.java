/*
 * Menu action that resets the colour of all the menu's elements by passing null to applyColor, as
 * one batch of commands.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ClearColorAction extends AbstractAction {
	private BasePopupMenu menu;

	ClearColorAction(BasePopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		this.menu.applyColor((Color)null);
	}
}

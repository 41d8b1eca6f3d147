/*
 * Action shared by the colour radio items. Color.decode parses the item's action command, and the
 * result is applied to all of the menu's elements in one batch.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SetColorAction extends AbstractAction {
	private BasePopupMenu menu;

	SetColorAction(BasePopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		Color color = Color.decode(event.getActionCommand());
		this.menu.applyColor(color);
	}
}

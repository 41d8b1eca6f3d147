/*
 * Menu action that passes the menu's whole element list to its delete callback, which decides what
 * deleting means.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DeleteItemAction extends AbstractAction {
	private BasePopupMenu menu;

	DeleteItemAction(BasePopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		this.menu.onDelete.accept(this.menu.elements);
	}
}

/*
 * Menu action that passes only the first element to the edit callback. BasePopupMenu disables it
 * unless exactly one element is present.
 */
package unnamed;

import com.talvitec.model.core2.Element;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EditItemAction extends AbstractAction {
	private BasePopupMenu menu;

	EditItemAction(BasePopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		this.menu.onEdit.accept((Element) this.menu.elements.get(0));
	}
}

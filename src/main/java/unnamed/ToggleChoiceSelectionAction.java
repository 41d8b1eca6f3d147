/*
 * Toggles the choice selection on a non-empty list. An existing selection is cleared; otherwise
 * the lead selection index is selected again if it lies inside the list.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ToggleChoiceSelectionAction extends AbstractAction {
		private VerificationTab tab;

		ToggleChoiceSelectionAction(VerificationTab tab) {
			this.tab = tab;
		}

		@Override
		public final void actionPerformed(ActionEvent e) {
			if (tab.choiceModel.getSize() > 0) {
				int index;
				// The empty statement after the inner else leaves nothing selected when the lead
				// index is negative or past the end.
				if (tab.choiceList.getSelectedIndex() == -1)
					if ((index = tab.choiceList.getLeadSelectionIndex()) >= 0 && index < tab.choiceModel.getSize()) {
						tab.choiceList.setSelectedIndex(index);
					} else
						;
				else {
					tab.choiceList.clearSelection();
				}
			}
		}

	}

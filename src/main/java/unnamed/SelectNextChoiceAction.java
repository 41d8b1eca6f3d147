/*
 * Moves the choice selection down by one and stops at the last row. With nothing selected it
 * selects the first choice, provided the list is not empty.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SelectNextChoiceAction extends AbstractAction {
		private VerificationTab tab;

		SelectNextChoiceAction(VerificationTab tab) {
			this.tab = tab;
		}

		@Override
		public final void actionPerformed(ActionEvent e) {
			int index = tab.choiceList.getSelectedIndex();
			if (index >= 0 && index < tab.choiceModel.getSize() - 1) {
				tab.choiceList.setSelectedIndex(index + 1);
			}
			// This test uses the index read at the start, so a move made just above cannot trigger
			// it.
			if (tab.choiceModel.getSize() > 0 && (index == -1 || index > tab.choiceModel.getSize())) {
				tab.choiceList.setSelectedIndex(0);
			}
		}

	}

/*
 * Moves the choice selection up by one and stops at the first row. With nothing selected and five
 * choices, it selects index 4, the last one. An empty list stays unchanged.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SelectPreviousChoiceAction extends AbstractAction {
		private VerificationTab tab;

		SelectPreviousChoiceAction(VerificationTab tab) {
			this.tab = tab;
		}

		@Override
		public final void actionPerformed(ActionEvent e) {
			int index = tab.choiceList.getSelectedIndex();
			if (index > 0 && index < tab.choiceModel.getSize()) {
				tab.choiceList.setSelectedIndex(index - 1);
			}
			if (tab.choiceModel.getSize() > 0 && (index == -1 || index > tab.choiceModel.getSize())) {
				tab.choiceList.setSelectedIndex(tab.choiceModel.getSize() - 1);
			}
		}

	}

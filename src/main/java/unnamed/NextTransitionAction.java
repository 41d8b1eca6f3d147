/*
 * Moves the step selection forward by one. With nothing selected (a negative index) it selects
 * step 0, and at the last step it stays where it is.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class NextTransitionAction extends AbstractAction {

		private VerificationTab tab;

		NextTransitionAction(VerificationTab tab) {
			this.tab = tab;
		}

		@Override
		public final void actionPerformed(ActionEvent e) {
			int step = tab.getSelectedStep();
			if (step < 0) {
				tab.selectStep(0);
			} else if (!tab.traceModel.isLastIndex(step)) {
				tab.selectStep(step + 1);
			}
		}

	}

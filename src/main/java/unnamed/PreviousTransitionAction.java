/*
 * Moves the step selection back by one. With nothing selected it jumps to the last step, and at
 * step 0 it stays where it is.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PreviousTransitionAction extends AbstractAction {
		private VerificationTab tab;

		PreviousTransitionAction(VerificationTab tab) {
			this.tab = tab;
		}

		@Override
		public final void actionPerformed(ActionEvent e) {
			int step = tab.getSelectedStep();
			if (step < 0) {
				tab.selectStep(tab.traceModel.getSize() - 1);
			} else if (step > 0) {
				tab.selectStep(step - 1);
			}
		}

	}

/*
 * Selects the final step of the trace and does nothing when the trace is empty; with 4 entries,
 * step 3 is selected.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class LastTransitionAction extends AbstractAction {
		private VerificationTab tab;

		LastTransitionAction(VerificationTab tab) {
			this.tab = tab;
		}

		@Override
		public final void actionPerformed(ActionEvent e) {
			if (tab.traceModel.getSize() > 0) {
				tab.selectStep(tab.traceModel.getSize() - 1);
			}
		}

	}

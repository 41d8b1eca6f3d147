/*
 * Toggles replay: it starts a replay when no replay timer exists and otherwise stops the running
 * one.
 */
package unnamed;

import java.awt.event.ActionEvent;

final class ReverseStepAction extends EngineAction {
		private VerificationTab tab;

		ReverseStepAction(VerificationTab tab) {
			this.tab = tab;
		}

		@Override
		public final void actionPerformed(ActionEvent e) {
			if (tab.replayTimer == null)
				tab.startReplay();
			else
				tab.stopReplay();
		}

	}

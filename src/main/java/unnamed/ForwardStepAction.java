/*
 * Toggles random replay: it starts one when no replay timer is running and otherwise stops the
 * running replay.
 */
package unnamed;

import java.awt.event.ActionEvent;

final class ForwardStepAction extends EngineAction {
		private VerificationTab tab;

		ForwardStepAction(VerificationTab tab) {
			this.tab = tab;
		}

		@Override
		public final void actionPerformed(ActionEvent e) {
			if (tab.replayTimer == null)
				tab.startRandomReplay();
			else
				tab.stopReplay();
		}

	}

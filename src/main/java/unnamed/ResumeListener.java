/*
 * Sets the tab's pending choice selection flag and then schedules an update. The flag is set first
 * so that the scheduled update sees it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResumeListener implements ActionListener {
		private VerificationTab tab;

		ResumeListener(VerificationTab tab) {
			this.tab = tab;
		}

		@Override
		public final void actionPerformed(ActionEvent evt) {
			tab.pendingChoiceSelect = true;
			tab.scheduleUpdate();
		}

	}

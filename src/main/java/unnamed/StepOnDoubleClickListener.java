/*
 * Runs the tab's step action on a double click, but only while that action is enabled. It passes a
 * null event, and single or triple clicks do nothing.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class StepOnDoubleClickListener extends MouseAdapter {

		private VerificationTab tab;

		StepOnDoubleClickListener(VerificationTab tab) {
			this.tab = tab;
		}

		@Override
		public final void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				if (tab.stepAction.isEnabled()) {
					tab.stepAction.actionPerformed(null);
				}
			}
		}

	}

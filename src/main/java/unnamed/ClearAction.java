/*
 * Resets the verification tab by calling its strategy-changed handler each time the action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ClearAction extends AbstractAction {

		private VerificationTab tab;

		ClearAction(VerificationTab tab) {
			this.tab = tab;
		}

		@Override
		public final void actionPerformed(ActionEvent evt) {
			tab.onStrategyChanged();
		}

	}

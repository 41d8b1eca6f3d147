/*
 * Calls the verification tab's getHelpText when the action fires and ignores what it returns.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ReloadAction extends AbstractAction {

		private VerificationTab tab;

		ReloadAction(VerificationTab tab) {
			this.tab = tab;
		}

		@Override
		public final void actionPerformed(ActionEvent evt) {
			tab.getHelpText();
		}

	}

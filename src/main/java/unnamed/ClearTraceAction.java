/*
 * Reloads the verification tab's initial state, but only when the trace already holds at least one
 * entry.
 */
package unnamed;

import java.awt.event.ActionEvent;

final class ClearTraceAction extends EngineAction {
		private VerificationTab tab;

		ClearTraceAction(VerificationTab tab) {
			this.tab = tab;
		}

		@Override
		public final void actionPerformed(ActionEvent e) {
			if (tab.traceModel.getSize() > 0) {
				tab.loadInitialState();
			}
		}

	}

/*
 * Applies the transition selected in the verification tab to the trace. Afterwards, saving the
 * trace is enabled only if the trace holds entries. A selection that is null or has no edges is
 * ignored without a message.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

final class ApplyTransitionAction extends EngineAction {
		private VerificationTab tab;

		ApplyTransitionAction(VerificationTab tab) {
			this.tab = tab;
		}

		@Override
		public final void actionPerformed(ActionEvent evt) {

			SymbolicTransition transition = tab.getSelectedTransition();

			if (transition != null 
					&& transition.getEdges() != null && transition.getEdges().length > 0) {
				// A transition with edges but no target state cannot be applied, so the user gets
				// an information notice instead and the trace is left unchanged.
				if (transition.getTarget() == null) {
					Main.showMessageDialog(tab.editor, 
							"badSuccessorNotice", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				tab.applyTransition(transition);
				tab.saveTraceAction.setEnabled(tab.traceModel.getSize() > 0);
			}

		}

	}

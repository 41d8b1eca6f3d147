/*
 * Action handler that raises the verification tab's pending-step flag and then asks that tab to
 * schedule an update.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActivateListener implements ActionListener {
	private VerificationTab target;

	ActivateListener(VerificationTab target) {
		this.target = target;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// The flag is set first, so the update being scheduled already sees the request.
		this.target.pendingStep = true;
		this.target.scheduleUpdate();
	}
}

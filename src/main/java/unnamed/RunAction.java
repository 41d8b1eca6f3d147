/*
 * Action that asks its SimulatorController to take an enabled transition each time it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
final class RunAction extends EngineAction {
		
	private SimulatorController owner;
	
	RunAction(SimulatorController owner) {
		this.owner = owner;
	}

	@Override
    public final void actionPerformed(ActionEvent evt) {
		owner.takeEnabledTransition();
	}
}

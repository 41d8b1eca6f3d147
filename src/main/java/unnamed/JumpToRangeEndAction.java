/*
 * Action that sets the simulation view's delay to the end of the selected transition's range,
 * using the controller's delayHorizon when that end is infinite. Any exception, such as an
 * out-of-range index when nothing is selected (-1), is swallowed and the action does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
final class JumpToRangeEndAction extends AbstractAction {

	private SimulatorController owner;

	JumpToRangeEndAction(SimulatorController owner) {
		this.owner = owner;
	}

    @Override
    public final void actionPerformed(ActionEvent event) {
        SimulatorController owner = this.owner;
        try {
            int index = owner.simulationView.selectedIndex;
            double disabledAfter = owner.simulationView.transitions[index]
                    .getRanges().getEnd();
			if (Double.isInfinite(disabledAfter)) {
				disabledAfter = owner.delayHorizon;
			}
			owner.simulationView.setDelay(disabledAfter);
		} catch (Exception e) {
		}
	}
}

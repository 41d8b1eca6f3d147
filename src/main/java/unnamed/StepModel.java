/*
 * Spinner model for the delay that stores no value of its own: reads come from the controller's
 * simulation view and writes go back to it. Next and previous move by 0.1 inside the selected
 * transition's ranges, jumping to the neighbouring range's boundary at an edge and wrapping around
 * at either end.
 */
package unnamed;

import com.talvitec.engine.Range;
import com.talvitec.engine.RangeSet;

import javax.swing.SpinnerNumberModel;

/**
 * A model allowing scrolling in the selected delay range(s).
 */
final class StepModel extends SpinnerNumberModel {
    
    private SimulatorController controller;

    StepModel(SimulatorController controller) {
	super();
	this.controller = controller;
	setMinimum(0.0);
    }

    @Override
    public final void setValue(Object val) {
	// Any non-Double value, such as an Integer, is rejected.
	if (!(val instanceof Double))
	    throw new IllegalArgumentException();

	double delay = (Double)val;
	assert controller.dispatcher.isEventDispatchThread();
	controller.simulationView.setDelay(delay);
    }
    
    @Override
    public final Object getValue() {
    	if (controller.selectedIndex >= 0) return controller.simulationView.delay;
    	else return 0.0;
    }

    @Override
    public final Object getNextValue() {
	int i = controller.simulationView.selectedIndex;
	if (i == -1)
	    return 0;
	double value = (Double)getValue();
	final RangeSet rs = controller.simulationView.transitions[i].getRanges();
	Range range = rs.getClosestRange(value);

	// With ranges [0,2] and [5,8] and a horizon of 10: a value of 1.0 becomes 1.1, a value of 2
	// jumps to 5, and a value of 8 wraps to 0. The horizon also caps a range's end.
	if (Math.min(range.end, controller.delayHorizon) == value) {
	    int x = rs.getRanges().indexOf(range) + 1;
	    if (x >= rs.getRanges().size())
		x = 0;
	    return ((Range) rs.getRanges().get(x)).start;
	} else
	    return Math.min(range.end, Math.min(value + 0.1, controller.delayHorizon));
    }

    @Override
    public final Object getPreviousValue() {
	int i = controller.simulationView.selectedIndex;
	if (i == -1)
	    return 0;
	double value = (Double)getValue();
	final RangeSet rs = controller.simulationView.transitions[i].getRanges();
	Range range = rs.getClosestRange(value);
	
	// With ranges [0,2] and [5,8]: a value of 5 goes back to 2, a value of 0 wraps to 8, and a
	// value of 6.0 becomes 5.9, never dropping below the range start.
	if (range.start == value) {
	    int x = rs.getRanges().indexOf(range) - 1;
	    if (x == -1)
		x = rs.getRanges().size() - 1;
	    return ((Range) rs.getRanges().get(x)).end;
	} else
	    return Math.max(range.start, value - 0.1);
	    
    }

    /**
     * Makes the state changed method public, so the simulator code can trigger it.
     */
    @Override
    public final void fireStateChanged() {
        // Widening to public lets the controller tell the spinner to reread its value.
        super.fireStateChanged();
    }

    
}

package unnamed;

import com.talvitec.engine.ConcreteTraceElement;
import com.talvitec.engine.EventDispatcher;
import com.talvitec.engine.protocol.JsonMessageWriter;
import com.talvitec.engine.protocol.JsonParser;
import com.talvitec.engine.protocol.TAModelInterpreter;
import com.talvitec.engine.protocol.viewmodel.ConcreteTraceViewModel;
import com.talvitec.model.system.SystemState;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteSuccessor;
import com.talvitec.model.system.concrete.ConcreteTrace;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * Encapsulates a Simulator trace.
 *
 * getElementAt(index) returns either a Transition or a State (depending on
 * whether index is odd or even).
 *
 */

public class ConcreteTraceModel extends TraceViewModel {
	/** The concrete trace, the model is backed up by this trace */
	ConcreteTrace trace = new ConcreteTrace();
	/** Used for debug purposes. */
	private final EventDispatcher eventDispatcher;
	/** The system of the trace */
	TalvitecSystem system;
	/** DEBUG: Run this action before making any change to the list model. */
	Runnable preChangeAction;

	/**
	 * List rows: row 0 is element 0's target, row 2k-1 is element k and row 2k is its target.
	 * Three elements give five rows.
	 */
	public ConcreteTraceModel(EventDispatcher eventDispatcher) {
		this.eventDispatcher = eventDispatcher;
    	}

    /**
     * Resets the trace, replacing the model with new content and marking the
     * system that was the source of the new trace.
     *
     * @param newSystem    the system to mark as source
     * @param initialState the initial state of the system
     */
	public final void resetTrace(TalvitecSystem newSystem, ConcreteTraceElement initialState) {
		// The hook runs before any mutation.
		notifyBeforeChange();
		system = newSystem;
		// The size is read before trace is nulled, because getSize reports 0 while trace is null.
		int oldSize = getSize();
		// We can garbage collect the trace first.
		trace = null;
		if (oldSize > 0)
			fireIntervalRemoved(this, 0, oldSize - 1);
		trace = new ConcreteTrace();
		if (initialState != null) {
			trace.add(initialState);
			fireIntervalAdded(this, 0, 0);
		}
	}

    /**
     * Insert a transition at the given position. (All successor states following
     * the insertion point will be removed).
     *
     * @param position the insertion position
     * @param t        the transition to insert
     */
    protected final void insertElement(int position, ConcreteTraceElement t) {
		notifyBeforeChange();
		// Must run on the event dispatch thread.
		assert eventDispatcher.isEventDispatchThread();
        	assert position >= 0 : "pos cant be negative";
		assert position < getSize() : "pos must be within range";
		assert isEvenIndex(position) : "pos must be a state";

		// cut the tail
		int state = position / 2;
		int trSize = trace.size(); // transitions
		int size = getSize();
		if (state < trSize - 1) {
            for (int i = trSize - 1; i > state; i--) {
                trace.remove(i);
            }
            fireIntervalRemoved(this, position + 1, size);
		}

        // add the state to the target transition
        ConcreteState source, target = t.getTarget();

		if (isEvenIndex(position)) {
			source = (ConcreteState) getElementAt(position);
		} else {
			assert position - 1 >= 0;
			source = (ConcreteState) getElementAt(position - 1);
		}
        // The target state of a transition also incorperates
        // the timestep, such that its time is the source time plus the delay
        target.setTime(source.getTime() + t.getDelay());

		// add the transition and the state
		trace.add(t);

		assert isOddIndex(position + 1) : (position + 1) + " is not a transition";
		assert isEvenIndex(position + 2) : (position + 2) + "is not a state";
        fireIntervalAdded(this, position + 1, position + 2);
    }

    /**
     * Replace the trace with the supplied trace.
     *
     * @param newTrace the trace to use
     */
    public final void replaceTrace(ConcreteTrace newTrace) {
        int oldSize = trace.size();
        int newSize = newTrace.size();
        trace = newTrace;
		fireIntervalRemoved(this, 0, toListSize(oldSize) - 1);
		fireIntervalAdded(this, 0, toListSize(newSize) - 1);
    }

    private static int toListSize(int traceSize) {
        // Example: three elements give five rows, and zero elements give zero rows.
        return traceSize == 0 ? 0 : 2 * traceSize - 1;
    }

    @Override
	public int getSize() {
		if (trace == null || trace.isEmpty())
			return 0;  // Don't bother with -1
		return toListSize(trace.size());
    }

    @Override
    public Object getElementAt(int index) {
		// If even: SystemState, otherwise Transition
		if (isEvenIndex(index))
			return ((ConcreteTraceElement) trace.get((index + 1) / 2)).getTarget();
		return trace.get((index + 1) / 2);
    }

    /**
	 * Get the detailed rich representation of the trace element at an index, which
	 * is more powerful than the text-oriented representation that getElementAt
	 * gives.
	 */
	public final ConcreteTraceElement traceElementAt(int listIndex) {
		// A state row and the transition row just before it map to the same element.
		return (ConcreteTraceElement) trace.get((listIndex + 1) / 2);
    }

    /**
     * Get the system state at an index in the trace.
     *
     * @param listIndex the index of the state in the trace
     * @return the system state
     */
    public final SystemState stateAt(int listIndex) {
        // index/2 means an odd index gives the state before that transition. Index 3 gives element
        // 1's target.
        return ((ConcreteTraceElement) trace.get(listIndex / 2)).getTarget();
    }

    @Override
    public final void readTrace(TalvitecSystem newSystem, InputStream input) {
		// The parsed trace is interpreted against newSystem, but the system field is left
		// unchanged.
		ConcreteTraceViewModel traceViewModel = new JsonParser(input, RuntimeException.class)
			.parse(ConcreteTraceViewModel.class);
        ConcreteTrace newTrace = new TAModelInterpreter(newSystem).interpretConcreteTrace(traceViewModel);
        replaceTrace(newTrace);
    }

    @Override
    public final void writeTrace(OutputStream output) {
        ConcreteTraceViewModel traceViewModel = new ConcreteTraceViewModel(trace);
        JsonMessageWriter writer = new JsonMessageWriter(output);
        writer.write(traceViewModel);
        // The stream is flushed but not closed.
        writer.flush();
    }

    @Override
    public final String getFileExtension() {
        return "uctr";
    }

    @Override
    public boolean equals(Object o) {
        // Equal when all rows are pairwise equal.
        if (!(o instanceof ConcreteTraceModel)) return false;
        ConcreteTraceModel other = (ConcreteTraceModel)o;
        if (getSize() != other.getSize()) return false;
        for (int i = 0; i < getSize(); i++) {
            if (!(getElementAt(i).equals(other.getElementAt(i)))) return false;
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("(ConcreteTransitionModel (");
        if (trace != null) {
            for (Iterator i = trace.iterator(); i.hasNext();) {
                ConcreteTraceElement e = (ConcreteTraceElement) i.next();
                out.append(e.toString()).append(", \n");
            }
        } else {
            out.append("null");
        }
        return out.append("))").toString();
    }

	/**
	 * index is a list index. Only that row is reported as changed.
	 */
	public final void updateElement(int index, ConcreteSuccessor partialSuccessor, double nextHorizon) {
		notifyBeforeChange();
		ConcreteTraceElement transition = traceElementAt(index);
		transition.setTransitions(partialSuccessor.getTransitions());
		transition.setMaxDelay(partialSuccessor.getMaxDelay());
		transition.setHorizon(nextHorizon);
		fireContentsChanged(this, index, index);
	}

	private void notifyBeforeChange() {
		// Optional hook. It does nothing when unset.
		if (preChangeAction != null) {
			preChangeAction.run();
		}
    }
}

package unnamed;

import com.talvitec.engine.CancellableToken;
import com.talvitec.engine.ConcreteTraceElement;
import com.talvitec.engine.EngineInterface;
import com.talvitec.engine.EventDispatcher;
import com.talvitec.engine.SwingFuture;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteSuccessor;

/**
 * Applies transitions to the trace.
 */

public class TraceStepper {
	/**
	 * Engine results reach the trace model through the event dispatcher, never directly from the
	 * worker.
	 */
	final ConcreteTraceModel trace;
    final EngineInterface engine;
    private final EventDispatcher eventDispatcher;

	public TraceStepper(ConcreteTraceModel trace, EngineInterface engine) {
		// Defaults to the Swing dispatcher.
		this(trace, engine, SwingEventDispatcher.INSTANCE);
    }

    private TraceStepper(ConcreteTraceModel trace, EngineInterface engine, EventDispatcher eventDispatcher) {
        this.trace = trace;
        this.engine = engine;
        this.eventDispatcher = eventDispatcher;
	}

	/**
	 * Starts a new trace. Computes the initial state and then replaces the trace
	 * with a singleton transition containing the initial state towards 0
	 * successor.
	 */
	public final SwingFuture startTrace(TalvitecSystem system) {
		SwingFuture preResult = new SwingFuture();
		// A null system clears the trace and returns a future already completed with null.
		if (system == null) {
			trace.resetTrace(null, null);
			preResult.complete(null);
			return preResult;
		}
		return engine.getConcreteInitialState(system)
				.thenApplyAsync(sourceState -> {
					// join blocks the async worker, not the caller. The first element has delay 0,
					// no selects and horizon 10.
					ConcreteTraceElement element = (ConcreteTraceElement) engine.getConcreteSuccessor(system, sourceState, 10).thenApplyAsync(s -> {
						ConcreteTraceElement traceElement = new ConcreteTraceElement(0, new SystemEdgeSelect[] {}, sourceState, s.getState(), s.getTransitions(), s.getGanttChart(), s.getMaxDelay());
						// The model change is posted to the dispatcher, and the element is
						// returned right away.
						eventDispatcher.invokeLater(() -> trace.resetTrace(system, traceElement));
						return traceElement;
					}).join();
					return element;

				});
	}

	/**
	 * Apply a transition to a transition at a given position in the trace.
	 *
	 * @param pos
	 *            the position of the state to be given a successor. Note: this is an
	 *            even position in the list, odd positions represent the
	 *            transitions.
	 * @param selects
	 *            a chain of selects, the last of which should be a move select.
	 * @param delay
	 *            the delay before the transition is taken.
	 * @return the new state.
	 */
	public final SwingFuture applyTransition(final int pos, final SystemEdgeSelect[] selects, final double delay, CancellableToken cancelToken) {
		assert pos >= 0 && pos < trace.getSize() : "Tried to apply a transition to an element not in the trace";
		ConcreteTraceElement traceElement = trace.traceElementAt(pos);
		// Example: delay 2.3 gives horizon 4.0, and delay 3 also gives 4.0.
		final double thisElementHorizon = Math.ceil(delay + 1);
		// If we are computing a newer horizon, we must first fetch all transitions from this state.
		if (traceElement.getHorizon() < thisElementHorizon) {
			SwingFuture<ConcreteSuccessor> future = engine.getConcreteSuccessor(trace.system, (ConcreteState) trace.stateAt(pos), thisElementHorizon).setCancelToken(cancelToken);
			return future.thenApplyAsync((ConcreteSuccessor successor) -> {
				// The element's stored transitions are refreshed on the Swing side before the
				// successor is computed.
				future.swingRun(() -> {
					traceElement.setHorizon(thisElementHorizon);
					traceElement.setTransitions(successor.getTransitions());
					traceElement.setMaxDelay(successor.getMaxDelay());
				});
				return (ConcreteState) computeSuccessor(pos, selects, delay, cancelToken).join();
			});
		} else {
			return computeSuccessor(pos, selects, delay, cancelToken);
		}
	}
	private SwingFuture computeSuccessor(final int pos, final SystemEdgeSelect[] selects, final double delay, CancellableToken cancelToken) {
		SwingFuture<ConcreteSuccessor> future = engine.getConcreteSuccessor(trace.system, (ConcreteState) trace.stateAt(pos), selects, delay, 10).setCancelToken(cancelToken);
		future.swingAccept(successor -> {
			// maxDelay is capped at 10.
			ConcreteTraceElement traceElement = new ConcreteTraceElement(delay, selects, (ConcreteState) trace.stateAt(pos), successor.getState(), successor.getTransitions(), successor.getGanttChart(), Double.min(10, successor.getMaxDelay()));
			// An odd position is a transition, so it maps to its preceding state because
			// insertElement needs an even index.
			int newpos = ConcreteTraceModel.isOddIndex(pos) ? pos - 1 : pos;
			trace.insertElement(newpos, traceElement);
		});
		// Callers get only the state. Insertion into the trace happens in swingAccept above.
		return future.thenApply(ConcreteSuccessor::getState);
	}
}

/*
 * Engine feedback receiver that keeps the symbolic trace a query produces, and the coverage filter
 * runQuery builds for that trace. Progress, text and system-info callbacks are ignored, and a
 * concrete trace is only printed to standard output.
 */
package unnamed;

import com.talvitec.engine.ConcreteTraceElement;
import com.talvitec.engine.QueryFeedback;
import com.talvitec.model.core2.QueryResult;
import com.talvitec.model.system.concrete.ConcreteTrace;
import com.talvitec.model.system.symbolic.SymbolicTrace;

public final class TraceItem implements QueryFeedback {

	/**
	 * Assigned by runQuery only when the query returns a trace. toString reads it.
	 */
	ChoiceFilter coverage;
	SymbolicTrace symbolicTrace;

	public TraceItem() {
	}

	@Override
	public final void setProgressAvail(boolean progressAvailable) {
	}

	@Override
	public final void setProgress(int percentage, long numberOfSharedStates, long numberOfPassedStates, long numberOfWaitingStates,
			long processedStates, long averageBranchingFactor, 
			long millisPassed, long heap, long differentPassedStates,
			long spawnedStates) {
	}

	@Override
	public final void setSystemInfo(long numberOfProcesses, long numberOfClocks, long numberOfVariables) {
	}

	@Override
	public final void setLength(int length) {
	}

	@Override
	public final void setCurrent(int current) {
	}

	/**
	 * The only callback whose data is kept. runQuery reads the stored trace after the query is
	 * joined.
	 */
	@Override
	public final void setTrace(final char retval, final String forSystem, SymbolicTrace trace,
			final QueryResult res) {
		this.symbolicTrace = trace;
	}

	/**
	 * Prints a line per transition, plus "Edge null" for transitions that have no edges. Nothing
	 * is stored.
	 */
	@Override
	public final void setTrace(final char retval, final String forSystem, final ConcreteTrace trace,
			final QueryResult res) {
		System.out.print("trace: " + retval + " " + forSystem + "\n");
		for (int i = 0; i < trace.size(); i++) {
			ConcreteTraceElement element = (ConcreteTraceElement) trace.get(i);
			System.out.print("trans: " + i + "\n");
			if (element.getTarget() != null)
				element.getTarget().traceFormat();
			if (element.getEdges() == null) {
				System.out.print("Edge null\n");
			} else {
				System.out.print("trans: " + element.traceFormat() + "\n");
			}
		}
	}

	@Override
	public final void setFeedback(String feedback) {
	}

	@Override
	public final void appendText(String text) {		
	}

	@Override
	public final void setResultText(String text) {		
	}

	/**
	 * Reports covered edges over total edges of this trace's own filter, for example "Trace
	 * coverage: 4/10".
	 */
	@Override
	public final String toString() {
		return "Trace coverage: " + coverage.coveredEdges + "/" + coverage.edgeCoverage.length;
	}

}

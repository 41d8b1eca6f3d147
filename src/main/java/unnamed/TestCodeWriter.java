/*
 * Renders a symbolic trace as test code by concatenating code properties attached to locations and
 * edges, with each placeholder expanded by an ExpressionSubstituter against the state in force at
 * that point. The caller must set `output` before appending and reads it afterwards. Every
 * appended piece is followed by a blank line.
 */
package unnamed;

import com.talvitec.model.core2.Property;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTrace;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public final class TestCodeWriter {
	
	private final ExpressionSubstituter resolver;
	final String prefix;
	final String postfix;
	final Property systemProperty;
	private TreeMap problems;
	StringBuilder output;

	public TestCodeWriter(TalvitecSystem system, String testPrefix, String testPostfix, TreeMap parseProblems) {
		this(system, testPrefix, testPostfix);
		problems = parseProblems;
	}

	/**
	 * Indices follow the iteration order of the system's variable and clock lists and start at 0.
	 * A repeated name keeps the later index.
	 */
	private TestCodeWriter(TalvitecSystem system, String prefix, String postfix) {
		Map variableIndices = new HashMap();
		Map clockIndices = new HashMap();
		int i;
		int j;
		i = 0;
		
		for(Iterator iter = system.getVariables().iterator(); iter.hasNext();) {
			String string = (String) iter.next();
			variableIndices.put(string, i++);
		}

		j = 0;
		for (Iterator iter = system.getClockNames().iterator(); iter.hasNext();) {
			String string = (String) iter.next();
			clockIndices.put(string, j++);
		}

		resolver = new ExpressionSubstituter(variableIndices, clockIndices);
		systemProperty = system.getDocument().getProperty("system");
		this.prefix = prefix;
		this.postfix = postfix;
	}

	/**
	 * Expands the code with no process, so names resolve unqualified. The given property is used
	 * as the key for any problems.
	 */
	final void appendCode(String code, SymbolicState state, Property property) {
		resolver.setProblemSink(problems, property);
		String resolvedCode = resolver.substitute(code, state, null);
		output.append(resolvedCode).append("\n\n");
	}

	/**
	 * Qualifies names with the edge's process, so a process-local variable takes precedence over a
	 * global one of the same name.
	 */
	private void appendProperty(Property property, SymbolicState symbolicState, com.talvitec.model.system.Process process) {
		resolver.setProblemSink(problems, property);
		String substituted = resolver.substitute(property.getValue().toString(), symbolicState, process);
		output.append(substituted).append("\n\n");
	}

	/**
	 * A transition without edges contributes the enter code of every location in its target state.
	 */
	final void appendTrace(SymbolicTrace trace) {
		for (Iterator iterator = trace.iterator(); iterator.hasNext();) {
			SymbolicTransition transition = (SymbolicTransition) iterator.next();
			if (transition.getEdges() == null) {
				// Initial transition: only the entered locations contribute code
				for (SystemLocation systemLocation : transition.getTarget().getLocations()) {
					Property property;
					if ((property = systemLocation.getLocation().getProperty("testcodeEnter")) != null) {
						appendCode(property.getValue().toString(), transition.getTarget(), property);
					}
				}
			} else {
				SystemEdgeSelect[] edges;
				int edgeCount = (edges = transition.getEdges()).length;

				// For each edge, in array order, the code comes out as source-location exit code,
				// then edge code, both evaluated in the source state, then target-location enter
				// code evaluated in the target state.
				for (int index = 0; index < edgeCount; ++index) {
					SystemEdgeSelect systemEdgeSelect = edges[index];
					Property property;
					if ((property = systemEdgeSelect.getEdge().getSource().getProperty("testcodeExit")) != null) {
						appendProperty(property, transition.getSource(), systemEdgeSelect.getProcess());
					}

					if ((property = systemEdgeSelect.getEdge().getProperty("testcode")) != null) {
						appendProperty(property, transition.getSource(), systemEdgeSelect.getProcess());
					}

					if ((property = systemEdgeSelect.getEdge().getTarget().getProperty("testcodeEnter")) != null) {
						appendProperty(property, transition.getTarget(), systemEdgeSelect.getProcess());
					}
				}
			}
		}
	}
}

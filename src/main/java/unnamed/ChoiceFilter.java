/*
 * Counts how often each location, edge and variable value of a TalvitecSystem is reached along
 * symbolic traces, and uses those counts to pick among candidate transitions and to build a text
 * report. setSystem sizes one flat coverage array per kind, with per-process offsets, and each
 * indexed lookup goes through locationIndex or edgeIndex. Transitions arrive through
 * addTransition, singly or via addTrace and traceChanged; a transition without a source state
 * restarts the counts from its target, or adds to them in count-only mode. The report is cached
 * and dropped whenever counts change, and a listener on the shared repository rebuilds everything
 * when the system is replaced.
 */
package unnamed;

import com.talvitec.model.core2.Edge;
import com.talvitec.model.system.Process;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTrace;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Class for analyzing and storing coverage information.
 * 
 */
public final class ChoiceFilter {

	//===========================================================================
	// Fields
	//===========================================================================
	
	private boolean countOnly = false;
	/**
	 * When true, selectTransitions keeps every non-deadlock index without scoring; it starts true,
	 * so scoring is skipped unless it is cleared.
	 */
	private boolean keepAll = true;
	
	/**
	 * Enables edge-count scoring in selectTransitions; without it every scored transition gets
	 * value 0 and all of them tie.
	 */
	public boolean useEdgeWeights = false;
	
	/** Number of steps in curently observed trace */
	private int steps = 0;
		
	/**
	 * Number of distinct edges with a nonzero count; it rises only when a count goes from 0 to 1,
	 * so it cannot exceed edgeCoverage.length.
	 */
	public int coveredEdges = 0;
	private int coveredLocations = 0;
	/**
	 * Set once both covered counts reach their array lengths; only resetCoverage clears it.
	 */
	public boolean fullyCovered = false;

	/**
	 * Text built by getReport; set to null whenever counts change so the next call rebuilds it.
	 */
	private String cachedReport = null;
	private LocationCoverage[] locationCoverage = null;
	/**
	 * Flat per-edge counters; a process's edges occupy the slots starting at its offset in
	 * edgeOffsets.
	 */
	public EdgeCoverage[]     edgeCoverage = null;
	/**
	 * One entry per system variable, in the same order as the value arrays of symbolic states.
	 */
	private  VariableCoverage[] variableCoverage = null;
	
	/**
	 * Maps a process's getIndex() to its slot in the offset lists; setSystem fills each entry with
	 * that same index.
	 */
	private int[] processBase;
	
	/** Per-process offsets into the location and edge coverage arrays */
	private ArrayList locationOffsets;
	private ArrayList edgeOffsets;

	private TalvitecSystem system;
	private JFrame reportFrame = null;
	private JTextArea reportArea = null;

	
	//===========================================================================
	// Private Methods
	//===========================================================================
	
	private int locationIndex(SystemLocation _l) {

		// Global slot is the process's offset plus the location's index within the process; with
		// offsets 0, 3, 5, location 1 of the third process lands in slot 6.
		return ((Integer) locationOffsets.get(processBase[_l.getProcess().getIndex()])).intValue() + _l.getIndex();
		
	}

	private int edgeIndex(SystemEdge _e) {

		// Same scheme as locationIndex, using the edge offsets.
		return ((Integer) edgeOffsets.get(processBase[_e.getProcess().getIndex()])).intValue() + _e.getIndex();
		
	}
	
	
	//===========================================================================
	// Public Methods
	//===========================================================================
	
	/**
	 * Sets the system to analyze for coverage.
	 * @param _system
	 */
	public final void setSystem(TalvitecSystem _system) {
		
		// A null system leaves the previous system and arrays unchanged.
		if (_system == null)
			return;
		
		system = _system;
		
		processBase = new int[system.getNoOfProcesses()];
		
		locationOffsets = new ArrayList();
		edgeOffsets = new ArrayList();
		
		for(int i=0; i<system.getNoOfProcesses(); ++i) {
			
			Process p = system.getProcess(i);
			int index = p.getIndex();
			
			// First pass stores raw location and edge counts per process; the loop below turns
			// them into start offsets.
			locationOffsets.add(p.getLocations().size());
			edgeOffsets.add(p.getEdges().size());
			
			processBase[p.getIndex()] = index;
			
		}

		// From user count to indices
		int l = 0;
		int e = 0;
		
		for(int i=0; i<locationOffsets.size(); ++i) {
			
			// Convert location count to offset
			int tmp = ((Integer) locationOffsets.get(i)).intValue();
			// Exclusive prefix sum: counts 3, 2, 4 become offsets 0, 3, 5 and l ends at 9, the
			// total array length.
			locationOffsets.set(i,l);
			l += tmp;
			
			// Convert edge count to offset
			tmp = ((Integer) edgeOffsets.get(i)).intValue();
			edgeOffsets.set(i,e);
			e += tmp;
			
		}
		
		// Arrays are sized to the totals, so every offset plus local index falls inside them.
		locationCoverage = new LocationCoverage[l];
		edgeCoverage = new EdgeCoverage[e];
		
		for(int i=0; i<system.getNoOfProcesses(); ++i) {
			
			Process p = system.getProcess(i);
						
			ArrayList locations = p.getLocations();
			
			for(Iterator j=locations.iterator(); j.hasNext();) {
				
				SystemLocation loc = (SystemLocation) j.next();
				int index = locationIndex(loc);
				
				if (locationCoverage[index] == null)
					locationCoverage[index] = new LocationCoverage(loc);
				
			}
			
			ArrayList edges = p.getEdges();

			for(Iterator j=edges.iterator(); j.hasNext();) {
				
				SystemEdge edge = (SystemEdge) j.next();
				int index = edgeIndex(edge);
				
				if (edgeCoverage[index] == null)
					edgeCoverage[index] = new EdgeCoverage(edge);
			}
		}
	
		// Value maps are recreated here, so a new system drops all earlier value counts.
		variableCoverage = new VariableCoverage[system.getNoOfVariables()];
				
		for(int i=0; i<system.getNoOfVariables(); ++i)
			variableCoverage[i] = new VariableCoverage(system.getVariableName(i));
		
		
	}
	
	/**
	 * Zeroes all counts and flags, then counts _init as the starting state; a null _init only
	 * clears the cached report.
	 */
	private void resetCoverage(SymbolicState _init) {

		if (system == null)
			return;

		for(LocationCoverage loc: locationCoverage) {

			loc.count = 0;
			
		}
		
		for(EdgeCoverage ec: edgeCoverage) {

			ec.count = 0;
			
		}
		
		for(VariableCoverage vc: variableCoverage) {

			vc.valueCounts.clear();
			
		}
		
		steps = 0;
		coveredEdges = 0;
		coveredLocations = 0;
		fullyCovered = false;
		
		countState(_init);
		
	}
	
	/**
	 * Adds one visit to every location of _source and one occurrence of each of its variable
	 * values, bumping coveredLocations on a location's first visit; edges and steps are untouched.
	 */
	private void countState(SymbolicState _source) {

		// Add init state coverage
		if (_source != null) {
			
			SystemLocation[] sources = _source.getLocations();
			
			// Add initial locations to coverage
			for(SystemLocation loc: sources) {

				LocationCoverage c = locationCoverage[locationIndex(loc)];
				
				if (c.count == 0)
					++coveredLocations;

				++c.count;
				
			}

			int[] vals = _source.getVariableValues();
			
			// Add initial values to coverage
			for(int i=0; i<vals.length; ++i) {

				// valueCounts maps a boxed variable value to how many times it was seen.
				Integer frequency = (Integer) variableCoverage[i].valueCounts.get(vals[i]);
				
				// Increase count of this variable value by 1
				if (frequency != null) {
					
					variableCoverage[i].valueCounts.put(vals[i],frequency.intValue()+1);
					
				} else {
					
					variableCoverage[i].valueCounts.put(vals[i],1);
					
				}
			}			
		}
	
		cachedReport = null;
		
	}
	
	/**
	 * Adds all transitions of the trace to the coverage.
	 * @param _trace The trace to add
	 */
	public final void addTrace(SymbolicTrace _trace) {
		
		// Transitions are fed in trace order; if the first one has no source, the counts restart
		// from its target.
		Iterator it = _trace.iterator();
		
		while(it.hasNext()) {
			
			SymbolicTransition tr = (SymbolicTransition) it.next();
			addTransition(tr);
			
		}
		
	}

	public ChoiceFilter(SimpleRepository _sharedSystem) {
		
		this(_sharedSystem,false);
		
	}
	
	public ChoiceFilter(SimpleRepository _sharedSystem, boolean _countOnly) {
		
		countOnly = _countOnly;
		
		// On every change of the shared system the arrays are rebuilt and all counts zeroed; if
		// the new value is null, setSystem keeps the old arrays and only the counts are cleared.
		_sharedSystem.addListener(new PropertyChangeListener() {
			
			public final void propertyChange(PropertyChangeEvent _e){

				setSystem((TalvitecSystem) _e.getNewValue());
				resetCoverage((SymbolicState) null);
				
			}
			
		});
		
		// Picks up the system already in the repository; if it is null the arrays stay null until
		// the listener fires.
		setSystem((TalvitecSystem) _sharedSystem.get());
	}
	
	/**
	 * Recounts the coverage of a replaced or truncated trace from its start.
	 */
	public final void traceChanged(SymbolicTrace _trace) {

		// Counts are zeroed first so the trace is recounted from scratch instead of added to
		// earlier counts.
		resetCoverage((SymbolicState) null);
		if (_trace != null)
			addTrace(_trace);

	}

	/**
	 * Returns true if the edge is in the coverage.
	 * @return True if the edge is in the coverage.
	 */
	public final boolean isEdgeCovered(SystemEdge _edge) {

		if (edgeCoverage[edgeIndex(_edge)].count > 0)
			return true;
		
		return false;
		
	}

	/**
	 * Adds a symbolic transition to the coverage. A transition without a
	 * source state starts the coverage from its target state.
	 * @param _t The transition to add
	 */
	public final void addTransition(SymbolicTransition _t) {
				
		SystemEdgeSelect[] edges = _t.getEdges();

		SymbolicState target = _t.getTarget();

		SystemLocation[] destination = target.getLocations();
		int[] varVals = target.getVariableValues();

		// Add new transitions to coverage
		if (edges != null) {

			for(int i = 0; i < edges.length; i++) {

				SystemEdgeSelect edge = edges[i];
				int index = edgeIndex(edge);
				EdgeCoverage coverage = edgeCoverage[index];

				if (coverage.count == 0)
					++coveredEdges;

				++coverage.count;

			}
		}

		SymbolicState source;

		source = _t.getSource();

		// Update coverage ignore initial state
		if (source != null) {

			SystemLocation[] sources = source.getLocations();
			int[] vals = source.getVariableValues();

			// For all locations of source
			for(int i=0; i<sources.length; ++i) {

				// If target location differs
				if (destination[i] != sources[i]) {

					int index = locationIndex(destination[i]);
					LocationCoverage coverage = locationCoverage[index];

					if (coverage.count == 0)
						coveredLocations++;

					coverage.count++;

				}
			}

			// Add new values from new state to coverage
			for(int i=0; i<vals.length; ++i) {

				// A variable value is counted only when it differs from the source value: x going
				// 2 to 2 adds nothing, 2 to 5 adds one under key 5.
				if (vals[i] != varVals[i]) {

					Integer frequency = (Integer) variableCoverage[i].valueCounts.get(varVals[i]);

					// Increase count of this variable value by 1
					if (frequency == null) {

						variableCoverage[i].valueCounts.put(varVals[i],1);

					} else {
						
						variableCoverage[i].valueCounts.put(varVals[i],frequency.intValue()+1);

					}
				}
			}

			// Increase steps counter
			++steps;
			
			// Checked only here, after a counted step; fullyCovered stays true until the next
			// reset.
			if (coveredEdges == edgeCoverage.length && coveredLocations == locationCoverage.length)
				this.fullyCovered = true;
			
		} else {
			
			// Without a source the target is a starting state: count-only mode adds it to the
			// existing counts, otherwise all counts restart from it.
			if (countOnly) {
				
				countState(target);
				
			} else {
				
				resetCoverage(target);
				
			}
		}
		
		// An open report window is refreshed at once; otherwise the cache is just dropped and
		// getReport rebuilds on demand.
		if (reportFrame != null && reportFrame.isVisible()) {
			
			showReport();
			
		} else {
			
			cachedReport = null;
			
		}
	}
	
	/**
	 * Returns the list positions, as Integers, of the best candidate transitions; transitions
	 * without a target are never returned.
	 */
	public final ArrayList selectTransitions(List _list) {
		
		ArrayList bestIndices = new ArrayList();
		double minValue = Double.MAX_VALUE;

		for(int i=0; i<_list.size(); ++i) {
			
			SymbolicTransition tran = (SymbolicTransition) _list.get(i);

			// Skip deadlock
			if (tran.getTarget() == null)
				continue;
			
			if (keepAll) {
				
				bestIndices.add(Integer.valueOf(i));
				continue;
				
			}
			
			double value = 0;
			
			if (useEdgeWeights) {
				
				// Score is the mean over the transition's edges of their counts, with -20 for an
				// uncovered edge: counts 3 and 0 give (3-20)/2 = -8.5, so transitions reaching new
				// edges score lowest.
				double total = 0;
				double count = tran.getEdges().length;
				
				for(SystemEdgeSelect edge: tran.getEdges()) {
					
					if (edgeCoverage[edgeIndex(edge)].count > 0) {
						
						total += edgeCoverage[edgeIndex(edge)].count;
						
					} else {
						
						total -= 20;
						
					}
				}
				
				// An empty edge array gives 0/0 = NaN, which neither beats nor equals minValue, so
				// that transition is not selected.
				value += total/count;
				
			}
			
			tran.getSource();
			
			// A lower score replaces the current best set; an equal score joins it, so all ties
			// are returned in list order.
			if (value < minValue) {
				
				minValue = value;
				bestIndices.clear();
				
			}
			
			if (minValue == value)
				bestIndices.add(Integer.valueOf(i));
						
		}

		return bestIndices;

	}
	

	/**
	 * Creates the report frame if needed and updates its report text.
	 */
	private void showReport() {
		
		// The window is built on first use and hidden, not disposed, on close, so later calls
		// reuse it.
		if (reportFrame == null || reportArea == null) {
			
			reportFrame = new JFrame("Talvitec Model Coverage by Full Trace");
			reportFrame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
			reportFrame.setSize(250,600);
			
			reportArea = new JTextArea();
			reportArea.setEditable(false);
			
			JScrollPane pane = new JScrollPane(reportArea);

			reportFrame.add(pane);			
			
		}
		
		if (system == null)
			return;
		
		// Clearing the cache forces getReport to rebuild from the current counts.
		cachedReport = null;
		
		reportArea.setText(getReport());
		
	}

	/**
	 * Builds, or returns the cached, text listing each location and edge count, each variable's
	 * value frequencies and overall percentages.
	 */
	public final String getReport() {
		
		if (cachedReport == null) {

			final StringBuilder text = new StringBuilder();

			int locs = locationCoverage.length;
			int edgs = edgeCoverage.length;

			// Add location information
			text.append("Locations: " + coveredLocations + "/" + locs + " = "
					+ (locs == 0 ? 100 : coveredLocations*100/locs) + "%\n");

			for(LocationCoverage loc: locationCoverage) {

				Process p = loc.location.getProcess();

				String pName = p.getName();							
				String lName = loc.location.getName();

				// Unnamed locations are shown as the process name, then L and the location index.
				lName = lName.equals("") ? pName + ".L" + loc.location.getIndex() : pName + "." + lName;

				text.append("  " + lName + ": " + loc.count + "\n");

			}

			// Add edge information
			text.append("Edges: " + coveredEdges + "/" + edgs + " = "
					+ (edgs == 0 ? 100 : coveredEdges*100/edgs) + "%\n");

			for(EdgeCoverage ec: edgeCoverage) {

				Edge edge = ec.edge.getEdge();
				
				Process p = ec.edge.getProcess();

				String pName = p.getName();							
				String eName = edge.getName();

				text.append("  " + pName + ". " + eName + ": " + ec.count + "\n");

			}

			text.append("Variable values:\n");

			for(VariableCoverage vc: variableCoverage) {

				text.append("  " + vc.variableName + ": ");

				// Values appear in HashMap iteration order, which is not sorted.
				for(Iterator it=vc.valueCounts.entrySet().iterator(); it.hasNext();) {

					Map.Entry _e = (Map.Entry) it.next();

					text.append(_e.getKey() + "(" + _e.getValue() + ") ");

				}
				
				text.append("\n");
				
			}
			
			// Locations and edges are pooled: 3 of 4 locations and 2 of 6 edges give 100*5/10 =
			// 50%.
			text.append("Trace quality: " + (100*(coveredLocations + coveredEdges)/(locs + edgs))
					+ "% in " + steps + " steps.");

			cachedReport = text.toString();
			
		}
		
		return cachedReport;
		
	}
	
}

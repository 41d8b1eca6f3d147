/*
 * Lays out a grid window with one header row (Process, Locations, Edges, All Elements) and one row
 * per addRow call. Each row holds a process label and three HistoryBar cells, given the location
 * times, the edge times and both lists merged, together with the maximum time and the matching
 * visited counts.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JFrame;
import javax.swing.JLabel;

public final class TraceCoverageFrame extends JFrame {

	//===========================================================================
	// Fields
	//===========================================================================
	
	private GridBagConstraints labelConstraints = new GridBagConstraints();
	private GridBagConstraints cellConstraints = new GridBagConstraints();
	
	//===========================================================================
	// Constructors
	//===========================================================================
	
	public TraceCoverageFrame(String _title) {

		super(_title);
		
		setLayout(new GridBagLayout());
		
		// Header cells are not stretched; the first column keeps weight 0 so process names take
		// only their natural width.
		labelConstraints.weightx = 0.0;
		labelConstraints.weighty = 0.0;
		labelConstraints.fill = GridBagConstraints.NONE;
		labelConstraints.gridwidth = 1;
		
		add(new JLabel("Process"),labelConstraints);

		labelConstraints.weightx = 1.0;
		
		add(new JLabel("  Locations  "),labelConstraints);
		add(new JLabel("    Edges    "),labelConstraints);
		// REMAINDER ends the header row after the fourth label.
		labelConstraints.gridwidth = GridBagConstraints.REMAINDER;
		add(new JLabel("All Elements"),labelConstraints);
		
		// Restored so every later process label sits in a narrow first column and does not end its
		// row.
		labelConstraints.weightx = 0.0;
		labelConstraints.gridwidth = 1;
		
		// Bar cells grow in both directions and share spare space evenly, with a 4-pixel gap on
		// top and left.
		cellConstraints.weightx = 1.0;
		cellConstraints.weighty = 1.0;
		cellConstraints.insets = new Insets(4,4,0,0);
		cellConstraints.fill = GridBagConstraints.BOTH;
		
	}

	
	//===========================================================================
	// Public Methods
	//===========================================================================
	
	public final void addRow(String _process,
			int _maxTime,
			ArrayList _locationTimes, int _visitedLocations,
			ArrayList _edgeTimes, int _visitedEdges) {
	
		// Both time lists are merged and sorted in natural order, so their elements must be
		// mutually Comparable.
		ArrayList edgeAndLocationTimes = new ArrayList();
		edgeAndLocationTimes.addAll(_locationTimes);
		edgeAndLocationTimes.addAll(_edgeTimes);
		Collections.sort(edgeAndLocationTimes);
		
		add(new JLabel(_process),labelConstraints);

		// gridwidth is reset on each call because the previous row left it at REMAINDER.
		cellConstraints.gridwidth = 1;
		add(new HistoryBar(null,null,_locationTimes,_maxTime,_visitedLocations),cellConstraints);
		add(new HistoryBar(null,null,_edgeTimes,_maxTime,_visitedEdges),cellConstraints);

		cellConstraints.gridwidth = GridBagConstraints.REMAINDER;
		
		// The combined bar uses the summed visited counts.
		add(new HistoryBar(null,null,edgeAndLocationTimes,_maxTime,
				_visitedLocations+_visitedEdges),cellConstraints);

	}
	
}

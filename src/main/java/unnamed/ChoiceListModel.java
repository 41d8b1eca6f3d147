/*
 * Presents a list of candidate symbolic transitions to a Swing list, showing each by its edge
 * description, and finds the entry matching a given transition by comparing its edges and target
 * locations.
 */
package unnamed;

import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.SystemState;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.util.List;

import javax.swing.AbstractListModel;

/**
 * List model of symbolic transitions to choose from.
 * 
 */
public final class ChoiceListModel extends AbstractListModel {

	//===========================================================================
	// Fields
	//===========================================================================
	
	/** List of symbolic transitions */
	final List transitions;

	
	//===========================================================================
	// Constructors
	//===========================================================================
	
	public ChoiceListModel(List _choices) {
		
		// Holds the caller's list reference, so later changes to that list show through getSize
		// and getElementAt.
		transitions = _choices;

	}
	
	
	//===========================================================================
	// Public Methods
	//===========================================================================
	
	@Override
	public final int getSize() {

		return transitions.size();
		
	}

	@Override
	public final Object getElementAt(int i) {

		// Swing renders this description string rather than the transition object.
		return getTransition(i).getEdgeDescription();

	}
	
	public final SymbolicTransition getTransition(int i) {

		return (SymbolicTransition) transitions.get(i);

	}
	
	/**
	 * Returns the index of the transition with the same edges and target
	 * locations as the given one, or -1 if there is none.
	 */
	public final int indexOfTransition(SymbolicTransition _t) {

		// source holds _t's target state, which is compared below with each candidate's target.
		SystemEdgeSelect[] edges = _t.getEdges();
		SystemState source = _t.getTarget();

		// For all remaining choice
		for(int j=0; j<getSize(); ++j) {

			SystemEdgeSelect[] e = getTransition(j).getEdges();
			SystemState l = getTransition(j).getTarget();

			boolean edgesEqual;
			// Edges must be non-null, equally long and pairwise isTheSame in the same order; a
			// null array on either side never matches.
			if (e == null || edges == null || edges.length != e.length) {

				edgesEqual = false;

			} else {

				edgesEqual = true;

				for(int i=0; i<edges.length; ++i) {

					if (!edges[i].isTheSame(e[i])) {

						edgesEqual = false;
						break;

					}
				}
			}

			if (edgesEqual) {

				boolean statesEqual;

				SystemLocation[] sl = source.getLocations();
				SystemLocation[] dl = l.getLocations();

				// Target states match when their location arrays have equal length and the same
				// location index at each position; variable values are not compared.
				if (dl == null || sl == null || sl.length != dl.length) {

					statesEqual = false;

				} else {

					statesEqual = true;

					for(int i=0; i<sl.length; ++i) {

						if (sl[i].getIndex() != dl[i].getIndex()) {

							statesEqual = false;
							break;

						}
					}
				}

				if (statesEqual) {

					// The first matching position wins, so later duplicates are never returned.
					return j;
					
				}

			}
		}

		return -1;
		
	}

}

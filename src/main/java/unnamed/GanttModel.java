package unnamed;

import com.talvitec.model.system.GanttChart;
import com.talvitec.model.system.TalvitecSystem;

/**
 * 
 * The model of a Gantt chart component. 
 *
 */
public class GanttModel {
	
	//===========================================================================
	// Fields
	//===========================================================================

	// True when assertions are disabled for this class
	static final boolean $assertionsOff = !GanttModel.class.desiredAssertionStatus();
	
	public final GanttChart chart;
	/**
	 * This is a lower bound on the length of the time axis. At 0 the chart's own end time alone
	 * decides it.
	 */
	public double minimumEndTime;	

	
	//===========================================================================
	// Constructors
	//===========================================================================
	
	/**
	 * Constructs a model of a Gantt chart component from a TALVITEC system.
	 * @param system The system to construct a Gantt chart component for.
	 */
	public GanttModel(TalvitecSystem system) {

		// Copy chart as counter example may change during execution
		try {
			
			// After this clone, changes made through the system's chart no longer reach this
			// model.
			chart = (GanttChart) system.getGanttChart().clone();
			
		} catch (CloneNotSupportedException e) {
			
			// A failed clone is rethrown unchecked, so the constructor never yields a model
			// without a chart.
			throw(new RuntimeException(e));
			
		}
		
		minimumEndTime = 0;
		
	}
	
}

package unnamed;

import com.talvitec.engine.CancellableToken;
import com.talvitec.engine.ConcreteTraceElement;
import com.talvitec.engine.Engine;
import com.talvitec.gui.Main;
import com.talvitec.model.core2.DataSet2D;
import com.talvitec.model.core2.PlotConfiguration;
import com.talvitec.model.core2.Series;
import com.talvitec.model.core2.Trajectory;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataListener;

/**
 * The plotmodel manages plots of variables.
 * 
 */
public class PlotModel {

	/** The concrete trace the plotted values comes from. */
	public ConcreteTraceModel concreteTrace;

	/** The currently plotted trajectory data. */
	public DataSet2D trajectoryData = null;
	/** If non-null, the currently plotted extension of the trajectory. */
	public DataSet2D horizonData = null;

	/** Engine to use. */
	Engine engine;
	/** All listeners of the model. */
	public final EventListenerList listeners = new EventListenerList();
	/** The loaded system. */
	private TalvitecSystem system;
	/** All the plot titles as strings */
	public final List plotTitles  = new ArrayList<>();
	/** All the plots indexed by title. */
	public final HashMap<String, PlotBuilder> plotsByTitle = new HashMap<>();
	/** This field stores the currently running compute task. */
	@SuppressWarnings("unused")
	CancellableToken cancelToken;
	/** Listens to the trace for changes. */
	private final ListDataListener traceListener = new TrajectoryLoader(this);

	/** Adds a new plot with a given variable name */
	public final PlotBuilder addPlot(String title) {
		// Plots are keyed by title. A repeated title replaces the map entry but adds a second
		// entry to plotTitles.
		if (title == null || title.isBlank()) {
			title = "Untitled Plot";
		}
		PlotBuilder plot = new PlotBuilder(this, title);
		plotsByTitle.put(plot.title, plot);
		plotTitles.add(plot.title);
		fireDataChanged();
		return plot;
	}

	public final void fireDataChanged() {
		assert SwingUtilities.isEventDispatchThread();
		fire(ChangeListener2.class, (Consumer<ChangeListener2>) ChangeListener2::changed);
	}
	public final void firePlotsChanged() {
		assert SwingUtilities.isEventDispatchThread();
		fire(PlotListener.class, (Consumer<PlotListener>) PlotListener::plotsChanged);
	}

	/**
	 * EventListenerList stores class and listener pairs, walked here from the end. Only listeners
	 * of exactly the given class are called.
	 */
	private void fire(Class listenerClass, Consumer action) {
		Object[] listenerList = listeners.getListenerList();
		for (int i = listenerList.length - 2; i >= 0; i -= 2) {
			if (listenerList[i] == listenerClass) {
				action.accept(listenerClass.cast(listenerList[i + 1]));
			}
		}
	}

	/** Loads a new trajectory. */
	@SuppressWarnings("rawtypes")
	public final void load(TalvitecSystem system, Engine engine, ConcreteTraceModel newTrace, ConcreteTraceElement root) {
		assert SwingUtilities.isEventDispatchThread();
		// The listener is detached from the old trace before the trace is swapped.
		if (concreteTrace != null)
			// remove the old traceListener first!
			concreteTrace.removeListDataListener(traceListener);
		// Plots from the previous system are dropped.
		plotsByTitle.clear();
		plotTitles.clear();
		this.concreteTrace = newTrace;
		this.system = system;
		this.engine = engine;
		this.trajectoryData = null;
		this.horizonData = null;
		// Document trajectories become plots first, then the configured plots are added.
		if (system != null) {
			List leaftrajectories = system.getDocument().getTrajectoryList();
			for(var trajectory : leaftrajectories) {
				PlotBuilder p = new PlotBuilder(this, ((Trajectory) trajectory).getTitle());
				for (Series series : (Trajectory) trajectory) {
					p.addVariable(series.getExpression());
				}
				plotsByTitle.put(p.title, p);
				plotTitles.add(p.title);
			}

			addConfiguredPlots(system.getDocument().getConcretePlots());
		}
		// Run the engine to compute the concrete trajectory
		engine.getConcreteTrajectory(this.system, root.getStart(), 0.0)
			.swingExceptionally(Main.errorDialog::handleException)
			.swingAccept((DataSet2D data) -> {
			this.trajectoryData = data;
			root.getMaxDelay();
			fireDataChanged();
		});
		// The new trace is watched only after the fields are set.
		newTrace.addListDataListener(traceListener);
	}

	/**
	 * Adds all the configured plots for the plot model.
	 *
	 * @param configuredPlots the configuration of the plot
	 */
	private void addConfiguredPlots(List configuredPlots) {
		for (Object config : configuredPlots) {
			PlotBuilder plot = addPlot(((PlotConfiguration) config).title);
			for (String var : (List<String>) ((PlotConfiguration) config).variables) {
				plot.addVariable(var);
			}
		}
	}

	/**
	 * Computes the trajectory from the last state of the trace up to the given horizon.
	 */
	@SuppressWarnings("rawtypes")
	public final void loadHorizon(double horizon) {
		// The row count is odd, so the last row is always a state.
		ConcreteState source = (ConcreteState) concreteTrace.stateAt(concreteTrace.getSize() - 1);
    	engine.getConcreteTrajectory(system, source, horizon)
			.swingExceptionally(Main.errorDialog::handleException)
			.swingAccept(horizonData -> {this.horizonData = horizonData; fireDataChanged();});
    }

	/**
	 * Makes a snapshot of the current plot configuration.
	 */
	@SuppressWarnings("unchecked")
	public final List getPlotTitles() {
		// Returns null, not an empty list, when no plots exist. Otherwise it returns
		// configurations in map order.
		if (plotsByTitle.isEmpty()) {
			return null;
		}
		return (List)plotsByTitle.values().stream().map(PlotBuilder::buildConfiguration).collect(Collectors.toList());
	}

	public final PlotBuilder getPlot(String title) {
		// Returns null when no plot has that title.
		return (PlotBuilder) this.plotsByTitle.get(title);
	}

}

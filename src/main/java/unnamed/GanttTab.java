/*
 * Displays and drives a concrete simulation trace in a Swing tab: a trace list, per-process
 * panels, a variable tree, plots, a Gantt chart and an MSC panel all follow the selected trace
 * step. A replaced trace from the trace repository is loaded at once when the tab is visible;
 * otherwise `dirty` stays set and `update()` loads it later. Loading, selection changes and
 * choice-view events only raise dirty flags and call `scheduleUpdate`, which merges them into one
 * event-queue task that refreshes locations, variables, edge highlights and toolbar actions.
 * Picking a strategy sends it to the engine and then `refreshPlots` starts a fresh trace. Random
 * steps ask the engine for a transition from the selected state and feed it to
 * `simulation.takeTransition`.
 */
package unnamed;

import com.talvitec.engine.CancellableToken;
import com.talvitec.engine.ConcreteTraceElement;
import com.talvitec.engine.SwingFuture;
import com.talvitec.engine.protocol.viewmodel.RandomTransitionQuery;
import com.talvitec.gui.Main;
import com.talvitec.model.core2.Document;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteTrace;
import com.talvitec.model.system.concrete.ConcreteTransitionDelays;
import com.talvitec.model.system.concrete.RandomTransition;
import com.talvitec.plugin.Repository;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;

@ViewAnnotation(value = { "strategyCombo", "transitionView", "traceList", "randomButton", "slider",
		"variableTree", "processScrollPane", "mainArea", "mainSplit", "trajectoryPane", "ganttPaneParent", "ganttPane", "playTraceButton" })
public final class GanttTab extends SimulatorTabBase {

	private JScrollPane processScrollPane;
	private JComboBox strategyCombo;
	private final SimpleRepository documentRepository;
	private final SimpleRepository strategyRepository;
	private final SimpleRepository traceRepository;
	// Shared by the trace list, the MSC panel and the trace stepper, so all three see the same
	// steps.
	final ConcreteTraceModel traceModel = new ConcreteTraceModel(SwingEventDispatcher.INSTANCE);
	JPanel ganttPaneParent;
	public GanttPaneTag ganttPane;
	// The pane is built in the constructor, so loading it only hands it back.
	final Supplier<GanttPaneTag> ganttPaneLoader = () -> ganttPane;
	private final TraceStepper simulationEngine;
	final PlotModel plotModel = new PlotModel();
	PlotTabsPanel trajectoryPane;
	private SplitPanel mainSplit;
	private DropDownButtonTag randomButton;
	private JToggleButton playTraceButton;
	public ConcreteTransitionChooserTag transitionView;
	public SimulatorController simulation;
	GanttModel ganttModel;
	/**
	 * These flags are set whenever the respective underlying data has changed.
	 */
	private boolean locationsDirty = false, variablesDirty = false, edgesDirty = false, toolbarDirty = false;

	/**
	 * Used to ensure only a single update is scheduled at a time.
	 */
	private boolean updateScheduled = false;

	// Playback state: its frame rate follows the slider, its target tick follows the selected
	// step, and a non-null task blocks the stepping actions.
	final TaskScheduler speedModel = new TaskScheduler();

	// Given each trace that `loadTrace` installs.
	private final TraceHighlighter traceCache = new TraceHighlighter();
	public AbstractAction nextAction = new NextAction2(this);
	// Bound to the "prev" key, so the q key runs this action.
	public AbstractAction prevAction = new RefreshAction(this);
	public AbstractAction firstAction = new FirstStepAction(this);
	public AbstractAction lastAction = new LastStepAction(this);

	{
		// Instances are created but not kept.
		new StartAutoTimeAction(this);
		new StopAutoTimeAction(this);
	}

	public AbstractAction ganttZoomFitAction = new FitToViewportAction(this);
	public AbstractAction strategyChoosenAction = new ResetViewAction(this);
	public AbstractAction ganttChartAction = new ToggleGanttChartAction(this);
	// Empty means no strategy. It is compared with the combo choice so the engine is told only
	// when the choice really changes.
	private String selectedStrategy = "";
	private final ListDataListener traceListDataListener = new TraceListListener(this);
	public EngineAction randomAction = new ResetTraceAction(this);
	// Its `active` flag disables the play action and, while set, keeps the random action enabled.
	final TimedTask playbackState;
	public EngineAction toggleAutomaticTimeAction;
	// While its `active` flag is set, the random action stays disabled.
	final TimedTask randomPlaybackState;

	// Returns the concrete state at the selected trace row, or null when no row is selected (a
	// negative step).
	private ConcreteState getTraceFileChooser() {
		int step;

		if ((step = getSelectedStep()) >= 0) {
			return (ConcreteState) traceModel.stateAt(step);
		}
		return null;
	}

	// Read once; the range check in `onTraceSelectionChanged` only runs when assertions are
	// enabled.
	private static boolean assertionsDisabled = !GanttTab.class.desiredAssertionStatus();

	// Moves down one row only when a row is selected and it is not the last; with 5 rows and row 4
	// selected, nothing happens.
	final void stepForward() {
		int step;

		if ((step = getSelectedStep()) >= 0 && step < traceModel.getSize() - 1) {
			selectIndex(step + 1);
		}
	}

	// Needs step > 0, so row 0 or no selection leaves the selection unchanged.
	final void stepBackward() {
		int step;
		if ((step = getSelectedStep()) > 0 && step < traceModel.getSize()) {
			selectIndex(step - 1);
		}
	}

	public GanttTab(SystemInspector inspector) {
		super(inspector);

		this.playbackState = new SimulationModeListener(this);
		this.toggleAutomaticTimeAction = new SelectPositionAction(this);
		this.randomPlaybackState = new AutoTimeTask(this);

		// Hook on the trace model that calls `copyReadonlyTrace`, which puts a copy into the
		// repository when the stored trace is read-only.
		this.traceModel.preChangeAction = this::copyReadonlyTrace;
		this.simulationEngine = new TraceStepper(this.traceModel, inspector.engine);
		final RepositoryRegistry registry = inspector.registry;
		this.documentRepository = registry.getEditorDocument();
		this.strategyRepository = registry.getStrategyList();
		// Sets `autoScroll` first, because `updateStrategyCombo` returns at once without it.
		this.strategyRepository.addListener(e -> {
			autoScroll = true;
			updateStrategyCombo();
		});
		this.traceRepository = registry.getConcreteTrace();
		// `dirty` is always set; only a visible tab loads at once, which clears it, while a hidden
		// tab leaves it for `update()`.
		this.traceRepository.addListener(Repository.ChangeType.REPLACED, e -> {
			dirty = true;
			if (isVisible()) {
				loadTrace((ConcreteTrace) e.getNewValue());
			}
		});

		this.traceModel.addListDataListener(traceListDataListener);
		final ActionMap actionMap;
		(actionMap = getActionMap()).put("prev", prevAction);
		actionMap.put("next", nextAction);
		actionMap.put("first", firstAction);
		actionMap.put("last", lastAction);
		actionMap.put("play", toggleAutomaticTimeAction);
		actionMap.put("random", randomAction);

		final InputMap inputMap;
		(inputMap = getInputMap(WHEN_IN_FOCUSED_WINDOW)).put(KeyStroke.getKeyStroke("typed q"), "prev");
		inputMap.put(KeyStroke.getKeyStroke("typed a"), "next");
		inputMap.put(KeyStroke.getKeyStroke("typed p"), "play");
		inputMap.put(KeyStroke.getKeyStroke("typed r"), "random");
		inputMap.put(KeyStroke.getKeyStroke("typed f"), "first");
		inputMap.put(KeyStroke.getKeyStroke("typed l"), "last");

		final GanttTab panel;
		(panel = this).ganttChartAction.setEnabled(false);

		final SwixmlEngine swixml;
		(swixml = new SwixmlEngine(panel)).insertSwixml("xml/ConcreteSimulator.xml", panel);

		panel.processScrollPane.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);
		panel.processScrollPane.getVerticalScrollBar().setUnitIncrement(GRIDMIN);
		panel.processScrollPane.getHorizontalScrollBar().setUnitIncrement(GRIDMIN);

		// Placeholder item; `updateStrategyCombo` later replaces all items.
		panel.strategyCombo.addItem("");

		panel.mainArea.setBackground(Theme2.getCurrent().gridDark);

		panel.mainArea.setLayout(new WrapFlowLayout());


		// The fast end (0) sits right-aligned and the slow end (100) left-aligned.
		final Dictionary labels;
		// Set (de)celeration konob-labels.
		(labels = new Hashtable()).put(0, new JLabel(messages.getString("s_slider_fast"), SwingConstants.RIGHT));
		labels.put(100, new JLabel(messages.getString("s_slider_slow"), SwingConstants.LEFT));
		panel.slider.setLabelTable(labels);

		final StateCellRenderer renderer = new StateCellRenderer(panel);
		panel.traceList.setCellRenderer(renderer);

		// Every row takes the renderer's preferred height, which keeps row layout fixed.
		panel.traceList.setFixedCellHeight((int) renderer.getPreferredSize().height);
		panel.traceList.setModel(panel.traceModel);
		panel.traceList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		panel.traceList.setFont(panel.traceList.getFont().deriveFont(Font.PLAIN));

		final GanttPaneTag ganttPane;
		(ganttPane = panel.ganttPane).rowHeader = new RowHeaderView(ganttPane);
		ganttPane.timeRuler = new TimeHeaderView(ganttPane);
		ganttPane.chart = new GanttPanel(ganttPane);
		ganttPane.timeRuler.setScale(ganttPane.chart.zoom);
		ganttPane.setEnabled(true);
		ganttPane.setVisible(true);
		ganttPane.setAutoscrolls(true);
		ganttPane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
		ganttPane.getViewport().setAutoscrolls(true);
		ganttPane.getVerticalScrollBar().setUnitIncrement(20);
		ganttPane.setCorner("UPPER_LEFT_CORNER", new DiagonalLinePanel());

		final PlotModel plotModel;
		final PlotTabsPanel trajectoryPane;
		(trajectoryPane = panel.trajectoryPane).setModel(plotModel = panel.plotModel);
		trajectoryPane.setEnabled(true);
		trajectoryPane.setVisible(true);
		trajectoryPane.setSize(100, 100);
		final Dimension dimension = new Dimension(100, 100);
		trajectoryPane.setMinimumSize(dimension);
		trajectoryPane.setPreferredSize(dimension);
		trajectoryPane.setLayout(new GridLayout(0, 1));
		// Sized first, then hidden until it is needed.
		trajectoryPane.setVisible(false);

		// MSCPanel
		panel.mscPane = new MscPanel((TalvitecSystem) panel.systemProperty.get(), panel.traceModel, panel.traceList.getSelectionModel());
		panel.mainSplit.add(panel.mscPane);

		// Set popup menu for the MSC panel.
		panel.mscPane.setComponentPopupMenu((JPopupMenu) swixml.renderSwixml("xml/MSCPopupMenu.xml"));

		// Every step action starts disabled; the toolbar pass in `scheduleUpdate` enables them for
		// the selected step.
		panel.toggleAutomaticTimeAction.setEnabled(false);
		panel.randomAction.setEnabled(false);
		panel.nextAction.setEnabled(false);
		panel.prevAction.setEnabled(false);
		panel.firstAction.setEnabled(false);
		panel.lastAction.setEnabled(false);

		panel.updateRandomButtons();

		panel.traceList.addListSelectionListener(e -> panel.onTraceSelectionChanged(e));

		// Only fires on changes, so the initial slider value is applied separately just below.
		panel.slider.addChangeListener(e -> {
			if (e.getSource() instanceof JSlider) {
				final JSlider source = (JSlider) e.getSource();
				panel.speedModel.setFrameRate(source.getValue());
			}
		});
		panel.speedModel.setFrameRate(panel.slider.getValue());

		panel.variableTree.setFont(panel.variableTree.getFont().deriveFont(Font.PLAIN));

		// Needs `simulationEngine` and `speedModel`, which are both built above, and must exist
		// before `transitionView` is laid out from it.
		panel.simulation = new SimulatorController(panel.simulationEngine, panel.editor.engine, panel.speedModel);
		panel.transitionView.buildLayout(panel.simulation);
		panel.simulation.simulationView.addListener(new TrajectoryListener(panel));
		// Disable the trace list if simulation is running.
		panel.speedModel.addListener(e -> panel.traceList.setEnabled(!panel.speedModel.isRunning()));

		// Any plot change writes the current plot titles into the editor document.
		panel.plotModel.listeners.add(PlotListener.class, () -> panel.publishPlots());

		panel.randomAction.setEngine(panel.editor.engine);
		panel.toggleAutomaticTimeAction.setEngine(panel.editor.engine);
	}

	private void publishPlots() {
		List list;
		list = plotModel.getPlotTitles();
		((Document) documentRepository.get()).setConcretePlots(list);
	}

	// The flag passed for Random is always true. For Stochastic it is true only when a system is
	// loaded and it reports stochastic support.
	private void updateRandomButtons() {
		this.randomButton.clearItems();
		this.randomButton.addItem("Random", "random", true);
		this.randomButton.addItem("Stochastic", "stochastic", this.systemProperty.get() != null && ((TalvitecSystem) this.systemProperty.get()).getSupportedMethods().stochastic);
	}

	/**
	 * @see SimulatorTabBase#getTitle()
	 */
	@Override
	public final String getTitle() {
		return messages.getString("sc_tabname");
	}

	/**
	 * @see SimulatorTabBase#getToolTip()
	 */
	@Override
	public final String getToolTip() {
		return messages.getString("sc_tabtooltip");
	}

	/**
	 * @see SimulatorTabBase#getIcon()
	 */
	@Override
	public final Icon getIcon() {
		return null;
	}

	// Maps a null selection or "No Strategy" to "" and acts only when the result differs from
	// `selectedStrategy`. The field is updated before the engine replies, so re-picking the same
	// entry sends nothing. After the engine accepts a non-empty strategy, the random button
	// switches to its "stochastic" item. Every accepted change ends with `refreshPlots`, which
	// restarts the trace.
	final void applyStrategy() {
		if (systemProperty.get() == null) {
			return;
		}
		final String name;
		String name2;
		final String value;
		if (!(value = (name = (name2 = (String) strategyCombo.getSelectedItem()) == null ? "No Strategy" : name2)
				.equals("No Strategy") ? "" : name).equals(selectedStrategy)) {
			selectedStrategy = value;
			this.editor.engine.setStrategy(value, false).swingExceptionally(Main.errorDialog::handle).thenAccept(o -> {
				if (!value.isEmpty()) {
					final String target = "stochastic";
					final DropDownButtonTag dropDownButtonTag = this.randomButton;
					for (int i = 0; i < dropDownButtonTag.items.size(); ++i) {
						if (dropDownButtonTag.items.get(i).value.equals(target)) {
							dropDownButtonTag.selectedIndex = i;
							dropDownButtonTag.updateSelection();
							break;
						}
					}
				}
				refreshPlots();
			});
		}
	}

	// An empty trace gives `selectStep(-1)`, while one with 10 steps selects step 9. All four
	// dirty flags are set after `markVariablesDirty` has already queued the task. The queued task
	// reads the flags only when it runs, so it still refreshes everything.
	private void loadTrace(final ConcreteTrace trace) {
		if (traceCleared && systemProperty != null) {
			rebuildProcessPanels();
		}
		this.mscPane.setSystem((TalvitecSystem) systemProperty.get());
		markVariablesDirty();
		traceModel.replaceTrace(trace);
		traceCache.setTrace(trace);

		selectStep(traceModel.getSize() - 1);
		dirty = false;
		locationsDirty = variablesDirty = edgesDirty = toolbarDirty = true;
		this.saveTraceAction.setEnabled(traceModel.getSize() > 0);
		scheduleUpdate();
	}

	/**
	 * @see SimulatorTabBase#reset2()
	 */
	@Override
	public final void reset2() {
		// Playback is stopped before the base reset so no task runs against a cleared trace.
		speedModel.setTask(null);
		super.reset2();
		refreshPlots();
		visibleProcesses = null;
		if (isVisible()) {
			update();
		}
	}

	/**
	 * @see SimulatorTabBase#rebuildProcessPanels()
	 */
	@Override
	public final void rebuildProcessPanels() {
		// The random button items are rebuilt even with no system, so Stochastic turns off when
		// the system goes away.
		speedModel.setTask(null);

		super.rebuildProcessPanels();
		final TalvitecSystem system = (TalvitecSystem) systemProperty.get();
		updateRandomButtons();

		if (system == null) {
			return;
		}
		trajectoryPane.setModel(plotModel);
		variableTree.showSystem(system, visibleProcesses, plotModel);
		// A new Gantt model is built for each rebuild and handed to the Gantt pane.
		ganttModel = new GanttModel(system);
		this.ganttPane.setData(ganttModel);
	}

	private void refreshPlots() {
		final TalvitecSystem talvitecSystem;
		if ((talvitecSystem = (TalvitecSystem) systemProperty.get()) == null) {
			return;
		}
		// On success, on the Swing thread, the trace model's trace is stored in the repository and
		// the plots are loaded from the returned element.
		simulationEngine.startTrace(talvitecSystem)
				.swingExceptionally(Main::showNonLicenseException).swingAccept(currentTrace -> {
					traceRepository.put(traceModel.trace);
					plotModel.load(talvitecSystem, editor.engine, traceModel, (ConcreteTraceElement) currentTrace);
				});
	}

	// Must run on the event thread; an out-of-range index is ignored, and the chosen row is
	// scrolled into view.
	public final void selectIndex(final int index) {
		assert EventQueue.isDispatchThread();
		if (traceModel != null && index >= 0 && index < traceModel.getSize()) {
			traceList.setSelectedIndex(index);
			traceList.ensureIndexIsVisible(index);
		}
	}

	/**
	 * @see SimulatorTabBase#updateView()
	 */
	@Override
	public final void updateView() {
		final TalvitecSystem system;
		// `noOfVariables` later serves as the write cursor for clock names.
		int noOfVariables = (system = (TalvitecSystem) systemProperty.get()).getNoOfVariables();
		final int noOfClocks = system.getNoOfClocks();
		final String[] array;
		// The clock "t(0)" is left out of the list, so the array is one shorter when it exists.
		// Example: 3 variables and clocks "t(0)" and "x" give v0, v1, v2, x.
		if (system.getClockNames().contains("t(0)")) {
			array = new String[noOfVariables + noOfClocks - 1];
		} else {
			array = new String[noOfVariables + noOfClocks];
		}
		for (int i = 0; i < noOfVariables; ++i) {
			array[i] = system.getVariableName(i);
		}

		for (int j = 0; j < noOfClocks; ++j) {
			if (!system.getClockName(j).equals("t(0)")) {
				array[noOfVariables] = system.getClockName(j);
				++noOfVariables;
			}
		}
		final boolean selectedItems;
		// The variable tree is rebuilt and refilled only when the dialog returns true.
		if (selectedItems = SelectionDialog.show(JOptionPane.getFrameForComponent(this), messages.getString("s_visibleVariables"), array, visibleProcesses)) {
			variableTree.showSystem((TalvitecSystem) systemProperty.get(), visibleProcesses, plotModel);
			variableTree.showConcreteState(getTraceFileChooser(), null, visibleProcesses);
		}
	}

	private void markVariablesDirty() {
		variablesDirty = true;
		scheduleUpdate();
	}

	final void markEdgesDirty() {
		edgesDirty = true;
		scheduleUpdate();
	}

	public final void markToolbarDirty() {
		toolbarDirty = true;
		scheduleUpdate();
	}

	// Only one task is queued at a time. Flags set before it runs are all handled in that single
	// pass, and clearing `updateScheduled` at the end allows the next task.
	private void scheduleUpdate() {
		if (updateScheduled) {
			return;
		}
		updateScheduled = true;
		EventQueue.invokeLater(() -> {
			final ConcreteState fileChooser = getTraceFileChooser();
			if (locationsDirty) {
				if (fileChooser != null && systemProperty.get() != null) {
					final SystemLocation[] locations = fileChooser.getLocations();
					// Loops to the smaller of the process count and the panel count, so a panel
					// array that differs in length from the system is not overrun.
					for (int min = Math.min(((TalvitecSystem) systemProperty.get()).getNoOfProcesses(), processPanels.length), i = 0; i < min; ++i) {
						processPanels[i].selectLocation(locations[i].getLocation());
					}
				} else {
					// With no selected state or no system, every location highlight is cleared.
					final EdgeHighlighter[] processPanels;
					for (int length = (processPanels = this.processPanels).length, j = 0; j < length; ++j) {
						processPanels[j].selectLocation(null);
					}
				}
				locationsDirty = false;
			}
			if (variablesDirty) {
				if (fileChooser != null) {
					variableTree.showConcreteState(fileChooser, null, visibleProcesses);
				}
				variablesDirty = false;
			}
			if (edgesDirty) {
				// First clears the edge highlight on every non-null panel. Then it highlights the
				// edges of the transition selected in the choice view, using each edge's process
				// index to pick the panel. A selected index of -1 highlights nothing.
				final EdgeHighlighter[] processPanels2;
				for (int length = (processPanels2 = processPanels).length, k = 0; k < length; ++k) {
					final EdgeHighlighter edgeHighlighter;
					if ((edgeHighlighter = processPanels2[k]) != null) {
						edgeHighlighter.selectEdge(null);
					}
				}
				final SimulatorController simulation = this.simulation;
				final int selectedIndex2 = simulation.simulationView.selectedIndex;
				final ConcreteTransitionDelays[] transitions = simulation.simulationView.transitions;
				final ConcreteTransitionDelays transitionDelay = selectedIndex2 >= 0 && selectedIndex2 < transitions.length
						? transitions[selectedIndex2] : null;
				if (transitionDelay != null) {
					final SystemEdgeSelect[] edges;
					for (int length2 = (edges = transitionDelay.getEdges()).length, l = 0; l < length2; ++l) {
						final SystemEdge systemEdge;
						processPanels[(systemEdge = edges[l]).getProcess().getIndex()].selectEdge(systemEdge.getEdge());
					}
				}
				edgesDirty = false;
			}
			if (toolbarDirty) {
				// Play needs a selected row that is not the last and an inactive `playbackState`;
				// with 5 rows and row 4 selected it is disabled.
				toggleAutomaticTimeAction.setEnabled(this.getSelectedStep() != -1 && this.getSelectedStep() != this.traceModel.getSize() - 1 && !((TimedTask)this.playbackState).active);
				// Random is enabled if the selected step has outgoing transitions or playback is
				// active, and only while random playback is inactive.
				randomAction.setEnabled((((this.getSelectedStep() >= 0 && this.getSelectedStep() < this.traceModel.getSize()) ? this.traceModel.traceElementAt(this.getSelectedStep()).getTransitions() : new ConcreteTransitionDelays[0]).length > 0 || ((TimedTask)this.playbackState).active) && !((TimedTask)this.randomPlaybackState).active);
				// Each step action below also needs `speedModel.task` to be null, so stepping is
				// blocked during playback.
				nextAction.setEnabled(this.getSelectedStep() != -1 && this.getSelectedStep() != this.traceModel.getSize() - 1 && this.speedModel.task == null);
				prevAction.setEnabled(this.getSelectedStep() > 0 && this.speedModel.task == null);
				firstAction.setEnabled(this.traceModel.getSize() > 0 && this.getSelectedStep() > 0 && this.speedModel.task == null);
				lastAction.setEnabled(this.traceModel.getSize() > 0 && this.getSelectedStep() != this.traceModel.getSize() - 1 && this.speedModel.task == null);
				toolbarDirty = false;
			}
			// Runs on every pass, whatever the flags.
			saveTraceAction.setEnabled(traceModel.getSize() > 0);
			updateScheduled = false;
		});
	}

	// Rebuilds the combo as "No Strategy" followed by the repository's names. `i` records whether
	// `selectedStrategy` is still among them; if it is not, the field is reset to "". Clearing
	// `autoScroll` stops further rebuilds until the repository changes again. The combo is enabled
	// only when there is at least one real strategy.
	private void updateStrategyCombo() {
		if (!autoScroll) {
			return;
		}
		final List list;
		list = (List) strategyRepository.get();
		strategyCombo.removeAllItems();
		int i = 0;
		strategyCombo.addItem("No Strategy");
		if (list != null) {
			for (final String string : (List<String>) list) {
				final String value;
				if ((value = string).equals(selectedStrategy)) {
					i = 1;
				}
				strategyCombo.addItem(value);
			}
		}
		if (i == 0) {
			selectedStrategy = "";
		}
		strategyCombo.setSelectedItem(selectedStrategy);
		autoScroll = false;
		strategyCombo.setEnabled(strategyCombo.getItemCount() > 1);
	}

	// The new row becomes the playback target. Moving backward, for example from elapsed tick 7 to
	// row 3, resets `elapsedTicks` to -1 so playback restarts from there.
	private void onTraceSelectionChanged(final ListSelectionEvent listSelectionEvent) {
		final int index = getSelectedStep();
		if (!assertionsDisabled && traceModel.getSize() > 0 && index > 0 && index >= traceModel.getSize()) {
			throw new AssertionError();
		}
		final TaskScheduler speedModel = this.speedModel;
		speedModel.targetTicks = index;
		if (speedModel.targetTicks < speedModel.elapsedTicks) {
			speedModel.elapsedTicks = -1;
		}
		locationsDirty = true;
		scheduleUpdate();
		markToolbarDirty();
		markVariablesDirty();
		final SimulatorController simulation = this.simulation;
		simulation.selectedIndex = index;
		// The simulator's trace is refreshed only when the index lies inside it.
		if (index >= 0 && index < simulation.trace.getSize()) {
			simulation.refreshTrace();
		}
	}

	/**
	 * @see SimulatorTabBase#update()
	 */
	@Override
	public final void update() {
		final TalvitecSystem talvitecSystem;
		final boolean b = (talvitecSystem = (TalvitecSystem) systemProperty.get()) != null;
		loadTraceAction.setEnabled(b);
		saveTraceAction.setEnabled(b && traceModel.getSize() > 0);
		editor.viewProcessesAction.setEnabled(b);
		editor.viewVariablesAction.setEnabled(b);
		editor.viewFullDBMAction.setEnabled(false);
		ganttChartAction.setEnabled(true);
		if (traceCleared && b) {
			rebuildProcessPanels();
		}
		if (autoScroll) {
			updateStrategyCombo();
		}
		if (dirty) {
			loadTrace((ConcreteTrace) traceRepository.get());
		}
		if (needsRefresh) {
			needsRefresh = false;
			if (editor.shouldUpdateSystem()) {
				editor.uploadCurrentSystem();
			}
		}
		if (b && talvitecSystem.getGanttChart() != null && talvitecSystem.getGanttChart().noOfRows() > 0) {
			editor.showGanttChartItem.setEnabled(true);
			if (Main.mainOptions.autoOpenGanttChart) {
				this.ganttPaneParent.setVisible(true);
				editor.showGanttChartItem.setState(true);
				this.ganttPane.refresh();

				return;
			}
			this.ganttPaneParent.setVisible(false);
			editor.showGanttChartItem.setState(false);
		} else {
			editor.showGanttChartItem.setEnabled(false);
			this.ganttPaneParent.setVisible(false);
		}
	}

	@Override
	public final void deactivate() {
		speedModel.setTask(null);
		editor.viewProcessesAction.setEnabled(false);
		editor.viewVariablesAction.setEnabled(false);
		ganttChartAction.setEnabled(false);
	}

	public final JList getTraceListView() {
		return traceList;
	}

	// The selected random-button item picks the semantics, and any other value throws. One cancel
	// token is created on first use and reused afterwards. The query starts from the state at the
	// simulator's selected index, and its result is applied through `applyRandomTransition`.
	public final SwingFuture requestRandomTransition() {
		final SimulatorController simulation = this.simulation;
		final DropDownButtonTag dropDownButtonTag = this.randomButton;
		final RandomTransitionQuery.RandomSemantics randomSemantics;
		switch (dropDownButtonTag.items.get(dropDownButtonTag.selectedIndex).value) {
			case "random":
				randomSemantics = RandomTransitionQuery.RandomSemantics.Random;
				break;
			case "stochastic":
				randomSemantics = RandomTransitionQuery.RandomSemantics.Stochastic;
				break;
			default:
				throw new RuntimeException("Unknown semantics selected");
		}
		if (simulation.cancelToken == null) {
			simulation.cancelToken = new CancellableToken(simulation.dispatcher);
		}
		final double delayHorizon = simulation.getDelayHorizon();
		final TraceStepper traceRunner = simulation.traceRunner;
		final int selectedIndex = simulation.selectedIndex;
		assert selectedIndex >= 0;
		return traceRunner.engine.getRandomTransition(traceRunner.trace.system, (ConcreteState) traceRunner.trace.stateAt(selectedIndex), randomSemantics, delayHorizon)
				.setCancelToken(simulation.cancelToken).swingExceptionally(this::showError).swingAccept(this::applyRandomTransition);
	}

	// Stops playback before showing the error, so a failed step does not keep firing.
	private void showError(final Throwable t) {
		speedModel.setTask(null);
		Main.errorDialog.handle(t);
	}

	public final void applyRandomTransition(final RandomTransition randomTransition) {
		simulation.takeTransition(randomTransition.edges, randomTransition.delay);
	}

	// Replaces a read-only stored trace with a copy; with no trace stored, nothing changes.
	private void copyReadonlyTrace() {
		final ConcreteTrace concreteTrace;
		if ((concreteTrace = (ConcreteTrace) traceRepository.get()) != null && concreteTrace.isReadonlyTrace()) {
			traceRepository.put(concreteTrace.copy());
		}
	}

	@Override
	public final TraceViewModel getTraceModel() {
		return traceModel;
	}
}

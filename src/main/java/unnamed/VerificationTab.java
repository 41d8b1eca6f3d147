/*
 * Drives an interactive symbolic simulation view: it shows a trace of alternating states and
 * transitions, offers the enabled transitions from the selected state, and applies a chosen or
 * random one to extend the trace. Listeners and actions do not update the UI directly; they set
 * needs/pending flags and call scheduleUpdate, which runs one coalesced pass on the event queue in
 * a fixed order (random pick, step advance, state, choices, coverage, buttons), each stage able to
 * request the later ones. Trace changes come in through the shared trace repository, whose
 * replacement marks the view dirty and reloads it. Successors and initial states come
 * asynchronously from the editor's engine and are handed back to the Swing thread before touching
 * models. A Swing timer drives the two automatic replay modes until stopReplay tears it down.
 */
package unnamed;

import com.talvitec.engine.Engine;
import com.talvitec.gui.Main;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.lscsystem.LscProcess;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTrace;
import com.talvitec.model.system.symbolic.SymbolicTransition;
import com.talvitec.plugin.Repository;

import java.awt.EventQueue;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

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
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The names listed here match fields such as scrollPane, scenario and bottomSplit that the
 * constructor uses only after the swixml layout has been inserted, so that step has to come before
 * any use of them.
 */
@ViewAnnotation(value = {
		"strategyPanel", "strategyCombo",
		"choiceList", "traceList", "replayButton", "randomButton", "slider", "variableTree", "mainSplit",
		"scrollPane", "mainArea", "bottomSplit", "scenario" })
public class VerificationTab extends SimulatorTabBase {
	// Repository holding the list of strategy names shown in strategyCombo; its listener sets
	// autoScroll so refreshStrategies rebuilds the combo on the next visible update.
	private final SimpleRepository strategies;
	// Shared holder of the current SymbolicTrace; putting a new trace here is how every path
	// (initial state, read-only copy) replaces the trace the view shows.
	private final SimpleRepository traceRepository;
	final TraceListModel traceModel;

	JList choiceList;
	private JToggleButton randomButton;
	private JToggleButton replayButton;
	private ProcessPanel processPanel;
	private JPanel scenario;
	private JSplitPane bottomSplit;
	private JSplitPane mainSplit;
	private JScrollPane scrollPane;
	Timer replayTimer;

	private FileChooser traceFileChooser;
	boolean hideUnchanged = false;

	private LscProcessHolder lscProcessHolder;

	// State whose successors are currently in choiceModel; compared by reference so successors are
	// only re-queried when the selected state object changes.
	private SymbolicState lastState;
	// State whose locations and variables are on display; also compared by reference so panels and
	// the variable tree are redrawn only on change.
	SymbolicState currentState;
	ChoiceListModel choiceModel;

	private ChoiceFilter choiceFilter = null;

	private final TraceHighlighter coverage = new TraceHighlighter();
	// Highest even trace index already covered, kept so the coverage stage covers or uncovers only
	// the rows between the old and new selection; -1 means nothing is covered.
	private int lastCoverIndex = -1;

	private JPanel strategyPanel;
	private JComboBox strategyCombo;

	public final AbstractAction variablesAction = new ToggleVariableAction(this);
	private AbstractAction selectPrevAction = new SelectPreviousChoiceAction(this);
	private AbstractAction selectNextAction = new SelectNextChoiceAction(this);
	public final EngineAction stepAction = new ApplyTransitionAction(this);
	private AbstractAction toggleAction = new ToggleChoiceSelectionAction(this);
	public final AbstractAction prevAction = new PreviousTransitionAction(this);
	public final AbstractAction nextAction = new NextTransitionAction(this);
	public final EngineAction firstAction = new ClearTraceAction(this);
	private AbstractAction lastAction = new LastTransitionAction(this);
	public final EngineAction replayAction = new ReverseStepAction(this);
	public final EngineAction randomAction = new ForwardStepAction(this);
	public final AbstractAction loadTraceAction = new LoadTraceAction(this);
	public final AbstractAction coverageAction = new CoverageAction(this);
	public final AbstractAction strategyChosenAction = new ClearAction(this);

	private String selectedStrategy = "No Strategy";

	// Update flags read and cleared by the scheduleUpdate pass; setting one without calling
	// scheduleUpdate leaves the work undone until some later pass runs.
	private boolean needsStateUpdate = false;
	private boolean needsChoiceUpdate = false;
	private boolean needsCoverageUpdate = false;
	private boolean needsButtonUpdate = false;
	boolean pendingChoiceSelect = false;
	boolean pendingStep = false;

	// True from the moment a pass is queued until that pass ends, so calls to scheduleUpdate made
	// meanwhile, including ones from inside the pass, are folded into it.
	private boolean updateScheduled = false;
	// False while the engine is computing successors; the random pick and choice selection stages
	// wait, since choiceModel would still be the emptied placeholder.
	private boolean canUpdateChoices = true;

	public VerificationTab(SystemInspector editor) {
		super(editor);

		final RepositoryRegistry registry = editor.registry;
		strategies = registry.getZoneStrategyList();
		// Any change to the strategy list forces the next refresh, and refreshes at once when the
		// tab is visible.
		strategies.addListener((event) -> {
			autoScroll = true;
			if (isVisible()) refreshStrategies();
		});
		traceRepository = registry.getSymbolicTrace();
		choiceModel = new ChoiceListModel(new ArrayList<>());
		traceModel = new TraceListModel((SymbolicTrace)traceRepository.get());
		traceModel.traceListener = choiceFilter;
		// A replaced trace marks the view dirty; if hidden, update() reloads it later because
		// dirty stays set.
		traceRepository.addListener(Repository.ChangeType.REPLACED, (event) -> {
			dirty = true;
			if (isVisible()) loadTrace((SymbolicTrace)event.getNewValue());
		});
		final ActionMap actionMap = getActionMap();
		actionMap.put("selectPrev", selectPrevAction);
		actionMap.put("selectNext", selectNextAction);
		actionMap.put("step", stepAction);
		actionMap.put("toggle", toggleAction);
		actionMap.put("prev", prevAction);
		actionMap.put("next", nextAction);
		actionMap.put("first", firstAction);
		actionMap.put("last", lastAction);
		actionMap.put("replay", replayAction);
		actionMap.put("random", randomAction);
		// Bindings apply whenever the window has focus, so the single-letter keys work without
		// focusing the lists first.
		final InputMap inputMap = getInputMap(WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(KeyStroke.getKeyStroke("Z"), "selectPrev");
		inputMap.put(KeyStroke.getKeyStroke("X"), "selectNext");
		inputMap.put(KeyStroke.getKeyStroke("Q"), "prev");
		inputMap.put(KeyStroke.getKeyStroke("A"), "next");
		inputMap.put(KeyStroke.getKeyStroke("P"), "replay");
		inputMap.put(KeyStroke.getKeyStroke("R"), "random");
		inputMap.put(KeyStroke.getKeyStroke("F"), "first");
		inputMap.put(KeyStroke.getKeyStroke("L"), "last");
		inputMap.put(KeyStroke.getKeyStroke("ENTER"), "step");
		inputMap.put(KeyStroke.getKeyStroke("SPACE"), "toggle");
		stepAction.setEngine(editor.engine);
		firstAction.setEngine(editor.engine);
		replayAction.setEngine(editor.engine);
		randomAction.setEngine(editor.engine);

		SwixmlEngine swixml = new SwixmlEngine(this);
		swixml.insertSwixml("xml/SymbolicSimulator.xml", this);

		scrollPane.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);
		scrollPane.getVerticalScrollBar().setUnitIncrement(GRIDMIN);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(GRIDMIN);
		mainArea.setBackground(Theme2.getCurrent().gridDark);
		mainArea.setLayout(new WrapFlowLayout());

		// Slider labels mark values 60 and 120; through getReplayDelay these are 64 ms and 4096 ms
		// between replay ticks.
		final Dictionary dictionary = new Hashtable();
		dictionary.put(60, new JLabel(messages.getString("s_slider_fast"), SwingConstants.RIGHT));
		dictionary.put(120, new JLabel(messages.getString("s_slider_slow"), SwingConstants.LEFT));
		slider.setLabelTable(dictionary);
		StateCellRenderer renderer = new StateCellRenderer(this);
		traceList.setCellRenderer(renderer);
		traceList.setFixedCellHeight(renderer.getPreferredSize().height);
		traceList.setModel(traceModel);
		traceList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		traceList.setFont(traceList.getFont().deriveFont(Font.PLAIN));
		choiceList.setCellRenderer(new ChoiceCellRenderer(this));
		choiceList.setFont(choiceList.getFont().deriveFont(Font.PLAIN));
		scenario.setBackground(Theme2.getCurrent().gridDark);
		scenario.setLayout(new WrapFlowLayout());
		mscPane = new MscPanel((TalvitecSystem) systemProperty.get(), traceModel, traceList.getSelectionModel());
		bottomSplit.setRightComponent(mscPane);
		mscPane.setComponentPopupMenu((JPopupMenu) swixml.renderSwixml("xml/MSCPopupMenu.xml"));

		traceFileChooser = new FileChooser(this.editor);
		traceFileChooser.addFilter("xtr", "TALVITEC Trace Files (*.xtr)");
		// Changing the highlighted choice only affects edge highlighting and the step button, so
		// it requests just those two stages.
		choiceList.addListSelectionListener((event) -> {
			needsCoverageUpdate = true;
			needsButtonUpdate = true;
			scheduleUpdate();
		});
		choiceList.addMouseListener(new StepOnDoubleClickListener(this));
		// Selecting a trace row may change the state, so every stage downstream of it is
		// requested.
		traceList.addListSelectionListener((event) -> {
			needsChoiceUpdate = true;
			needsStateUpdate = true;
			needsButtonUpdate = true;
			needsCoverageUpdate = true;
			scheduleUpdate();
		});
		slider.addChangeListener((event) -> {
			// Applies a new speed to a running replay immediately; with no timer the delay is read
			// when the next replay starts.
			if (replayTimer != null) replayTimer.setDelay(getReplayDelay());
		});

		strategyCombo.addItem("No Strategy");
		strategyPanel.setVisible(Main.EXTRA_FEATURES);
		rebuildProcessPanels();
	}

	@Override
	public final TraceViewModel getTraceModel() {
		return traceModel;
	}

	@Override
	public final int getZoomLevel() {
		return 200;
	}

	@Override
	public final String getTitle() {
		return messages.getString("s_tabname");
	}

	@Override
	public final String getToolTip() {
		return messages.getString("s_tabtooltip");
	}

	@Override
	public final Icon getIcon() {
		return null;
	}

	// Puts the MSC pane straight into mainSplit when there is no scenario holder, otherwise nests
	// it in bottomSplit beside the scenario panel; the parent check avoids re-adding when the
	// nesting already exists. Returns the holder's current process, or null.
	private LscProcess syncScenarioPanel() {
		if (lscProcessHolder == null) {
			mainSplit.remove(bottomSplit);
			mainSplit.setRightComponent(mscPane);
			return null;
		}

		if (bottomSplit.getParent() != mainSplit) {
			mainSplit.remove(mscPane);
			bottomSplit.setRightComponent(mscPane);
			mainSplit.setRightComponent(bottomSplit);
		}

		return (LscProcess)lscProcessHolder.current;
	}

	// Rebuilds coverage from scratch for the whole trace up to the selected row, covering the
	// transition at each even index. With lead selection 5, n is (5|1)-1 = 4, covering indices 0,
	// 2 and 4; with no selection (-1), n is -2 and nothing is covered. lastCoverIndex is set so
	// later coverage stages proceed incrementally from here.
	public final void updateCoverage () {
		if (editor.markVisited.isSelected() || editor.markVisitedHeatmap.isSelected()) {
			this.coverage.setHeatmap(editor.markVisitedHeatmap.isSelected());
			editor.showCoverage.setEnabled(true);
			this.coverage.setTrace((SymbolicTrace)traceRepository.get());
			// index of the last state at or before the selected row
			final int n = (traceList.getLeadSelectionIndex() | 0x1) - 1;
			for (int i = 0; i <= n; i += 2) {
				coverage.cover(traceModel.getTransitionAt(i));
			}
			lastCoverIndex = n;
		} else {
			if (this.coverage.isEnabled()) this.coverage.disable();
			editor.showCoverage.setEnabled(false);
		}
		mainArea.repaint();
	}

	// A null combo selection counts as "No Strategy". Changes arriving while an update pass is
	// queued are ignored, as are reselections of the same name; only a real change resets the
	// simulation.
	public final void onStrategyChanged() {
		String strategy = (String)strategyCombo.getSelectedItem();
		if (strategy == null) strategy = "No Strategy";
		if (!updateScheduled && !selectedStrategy.equals(strategy)) {
			selectedStrategy = strategy;
			reset2();
		}
	}

	// The "No Strategy" entry is added only when the repository lists at least one strategy, so
	// with an empty or null list the combo is empty and the panel hides (it needs more than one
	// item). A previously chosen strategy that is no longer listed falls back to "No Strategy".
	// Clearing autoScroll at the end makes repeated calls no-ops until the list changes again.
	private void refreshStrategies() {
		if (!autoScroll) return;
		final List strategies = (List)this.strategies.get();
		strategyCombo.removeAllItems();
		if (strategies != null && !strategies.isEmpty()) {
			strategyCombo.addItem("No Strategy");
		}

		boolean foundSelected = false;
		if (strategies != null) {
			for (String strategy: (List<String>)strategies) {
				if (strategy.equals(selectedStrategy)) {
					selectedStrategy = strategy;
					foundSelected = true;
				}
				strategyCombo.addItem(strategy);
			}
		}
		if (!foundSelected) selectedStrategy = "No Strategy";
		strategyCombo.setSelectedItem(selectedStrategy);

		strategyPanel.setVisible(strategyCombo.getItemCount() > 1);
		autoScroll = false;
	}

	// Resets coverage to just the first transition and selects the last row, then requests every
	// stage so the pass rebuilds choices, panels and buttons for the new trace. Clearing dirty
	// last stops update() from reloading the same trace again.
	private void loadTrace(final SymbolicTrace trace) {
		if (traceCleared && systemProperty != null) rebuildProcessPanels();
		mscPane.setSystem((TalvitecSystem) systemProperty.get());
		traceModel.setTrace(trace);
		lastCoverIndex = 0;
		coverage.setTrace(trace);
		if (traceModel.getSize() > 0) coverage.cover(traceModel.getTransitionAt(0));
		selectStep(traceModel.getSize() - 1);

		needsStateUpdate = true;
		needsChoiceUpdate = true;
		needsCoverageUpdate = true;
		needsButtonUpdate = true;
		saveTraceAction.setEnabled(traceModel.getSize() > 0);
		scheduleUpdate();

		dirty = false;
	}

	// Lets the user pick visible variables from all system variables; the variable tree is redrawn
	// only when the dialog reports a confirmed choice.
	@Override
	public final void updateView() {
		final TalvitecSystem model = (TalvitecSystem) systemProperty.get();
		if (model == null) return;

		final int n = model.getNoOfVariables();
		final String[] names = new String[n];

		for (int i = 0; i < n; i++) {
			names[i] = ((TalvitecSystem) systemProperty.get()).getVariableName(i);
		}

		if (SelectionDialog.show(JOptionPane.getFrameForComponent(this),
				messages.getString("s_visibleVariables"), names, visibleProcesses)) {
			variableTree.showSystemVariables((TalvitecSystem) systemProperty.get(), visibleProcesses);
			variableTree.showSymbolicState(currentState, null, hideUnchanged, visibleProcesses);
		}
	}

	// Dropping processPanel and stopping replay before update() means the rebuild starts with no
	// timer running and no pending random or step work.
	@Override
	public final void reset2() {
		super.reset2();
		processPanel = null;
		stopReplay();
		if (isVisible()) update();
	}

	// Without a system it loads an empty trace and stops. Otherwise it wires one coverage
	// highlighter per process to that process panel's canvas, so processPanels must already hold
	// one entry per process. The initial state is only requested when no replaced trace is
	// waiting, so a pending trace is not overwritten.
	@Override
	public final void rebuildProcessPanels() {
		super.rebuildProcessPanels();
		final TalvitecSystem model = (TalvitecSystem) systemProperty.get();

		if (isShowing()) editor.coverageMenu.setEnabled(model != null);
		if (model == null) {
			loadTrace(new SymbolicTrace());
			return;
		}

		int n = ((TalvitecSystem) systemProperty.get()).getNoOfProcesses();
		this.coverage.allocateHighlighters(n);
		for (int i = 0; i < n; i++) {
			this.coverage.setHighlighter(i, (CoverageListener) processPanels[i].canvas);
		}
		variableTree.showSystemVariables(model, visibleProcesses);

		final LscProcess process = syncScenarioPanel();
		if (process != null) {
			processPanel = new ProcessPanel(this, process.getName(), process.getTranslator());
			scenario.add(processPanel);
			processPanel.setTemplate(process.getTemplate());
		}

		if (!dirty) loadInitialState();
	}

	// The engine gets an empty strategy name for "No Strategy". The initial state arrives on an
	// engine thread, so the new one-state trace is put into the repository on the Swing thread,
	// which in turn triggers the replacement listener. Failures at any step are shown on the Swing
	// thread.
	void loadInitialState() {
	    final TalvitecSystem model = (TalvitecSystem) systemProperty.get();
	    if (model == null) return;
		Engine engine = editor.engine;
	    engine.setStrategy(selectedStrategy.equals("No Strategy") ? "" : selectedStrategy, true)
	    		.thenCompose(ok -> engine.getInitialState(model).thenAccept((state) -> {
	    			SwingUtilities.invokeLater(() -> {
				    	if (choiceFilter != null) choiceFilter.setSystem(model);
				        traceRepository.put(new SymbolicTrace(state));
					});
	    		}))
	    		.exceptionally((ex) -> {
	    			SwingUtilities.invokeLater(() -> Main.errorDialog.handleException(ex));
	    			return null;
	    		});
	}

	// Returns null when nothing is selected or the selection lies outside the current model, as
	// after setChoices swaps in a shorter list.
	final SymbolicTransition getSelectedTransition() {
		final int index = choiceList.getSelectedIndex();
		if (index >= 0 && index < choiceModel.getSize()) return choiceModel.getTransition(index);
		return null;
	}

	// The selection is cleared before swapping models so no stale index refers into the new list.
	private void setChoices(final List choices) {
		choiceModel = new ChoiceListModel(choices);
		choiceList.clearSelection();
		choiceList.setModel(choiceModel);
	}

	// Editing a row that is not selectable overwrites the trace after it, so the user must
	// confirm; refusing returns false and leaves the trace unchanged. A read-only trace is
	// replaced by a copy first so the edit goes to a trace the view owns. An odd (transition) row
	// is moved back to its preceding state row, e.g. index 3 becomes 2, before the transition
	// there is replaced.
	final boolean applyTransition(final SymbolicTransition choice) {
		int index = getSelectedStep();
		if (index >= 0 && !traceModel.isSelectable(index)) {
			final String message = messages.getString("s_overwriteWarning");
			if (!Main.choiceDialog.confirm(message)) return false;
		}

		final SymbolicTrace trace = (SymbolicTrace)traceRepository.get();
		if (trace.isReadonlyTrace()) traceRepository.put(trace.copy());
		if (TraceListModel.isOddIndex(index)) index--;
		traceModel.replaceTransition(index, choice);
		selectStep(traceModel.getSize() - 1);
		return true;
	}

	// Delay in milliseconds is 2 to the power slider/10, truncated: value 60 gives 64, value 100
	// gives 1024, value 120 gives 4096.
	private int getReplayDelay() {
		return (int)Math.pow(2.0D, (double)slider.getValue() / 10.0D);
	}

	// Without a filter, a choice counts as enabled when its transition has a target state. Returns
	// -1 when none qualify; otherwise picks uniformly, e.g. with 3 enabled entries and
	// Math.random() = 0.7, index 2.1 truncates to entry 2.
	private int pickRandomChoice() {
		ArrayList enabled;
		if (choiceFilter == null) {
			enabled = new ArrayList();
			for (int i = 0; i < choiceModel.getSize(); i++) {
				if (choiceModel.getTransition(i).getTarget() != null) {
					enabled.add(i);
				}
			}
		} else {
			enabled = choiceFilter.selectTransitions(choiceModel.transitions);
		}
		if (enabled.isEmpty()) return -1;
		return (Integer)enabled.get((int)(enabled.size() * Math.random()));
	}

	public final String getHelpText() {
		return getToolTip();
	}

	// Enables actions by whether a system is loaded, then catches up on deferred work: rebuilding
	// panels after a cleared trace, refreshing strategies, reloading a dirty trace and uploading a
	// changed system.
	@Override
	public final void update() {
		final TalvitecSystem model = (TalvitecSystem) systemProperty.get();

		loadTraceAction.setEnabled(model != null);
		saveTraceAction.setEnabled(model != null && traceModel.getSize() > 0);

		editor.viewVariablesAction.setEnabled(model != null);
		variablesAction.setEnabled(model != null);
		editor.viewProcessesAction.setEnabled(model != null);
		editor.coverageMenu.setEnabled(model != null);
		coverageAction.setEnabled(model != null && (editor.markVisited.isSelected() || editor.markVisitedHeatmap.isSelected()));

		if (traceCleared && model != null) rebuildProcessPanels();
		if (autoScroll) refreshStrategies();
		if (dirty) loadTrace((SymbolicTrace)traceRepository.get());
		if (needsRefresh && editor.shouldUpdateSystem()) {
			needsRefresh = false;
			editor.uploadCurrentSystem();
		}
	}

	@Override
	public final void deactivate() {
		final boolean[] oldVisibility = new boolean[processPanels.length];
		for (int i = 0; i < oldVisibility.length; i++) {
			oldVisibility[i] = processPanels[i].isVisible();
		}
		editor.viewProcessesAction.setEnabled(false);
		editor.viewVariablesAction.setEnabled(false);
		editor.viewFullDBMAction.setEnabled(false);
		editor.coverageMenu.setEnabled(false);
		coverageAction.setEnabled(false);
	}

	final void scheduleUpdate() {
		if (!updateScheduled) {
			updateScheduled = true;
			EventQueue.invokeLater(() -> {
				final VerificationTab tab = VerificationTab.this;

				// Pick and apply a random enabled transition.
				if (tab.pendingChoiceSelect && tab.canUpdateChoices) {
					final int index = tab.pickRandomChoice();
					if (index == -1 || !tab.applyTransition(tab.choiceModel.getTransition(index))) tab.stopReplay();
					tab.pendingChoiceSelect = false;
				}

				// Advances the selection after a replay tick: by one row from an even row or the
				// second-to-last row, by two rows otherwise. Once the selection lands on a
				// selectable row the replay has reached the end and stops.
				if (tab.pendingStep) {
					if (!tab.traceModel.isSelectable(tab.getSelectedStep())) {
						if (TraceListModel.isEvenIndex(tab.getSelectedStep()) || tab.getSelectedStep() == tab.traceModel.getSize() - 2) {
							tab.selectStep(tab.getSelectedStep() + 1);
						} else {
							tab.selectStep(tab.getSelectedStep() + 2);
						}
					}
					if (tab.traceModel.isSelectable(tab.getSelectedStep())) tab.stopReplay();
					tab.pendingStep = false;
				}

				if (tab.needsStateUpdate) {
					final int index = tab.getSelectedStep();
					// Odd rows are transitions, so their preceding even row gives the state; a
					// selection outside the trace yields null.
					final SymbolicState current = index >= 0 && index < tab.traceModel.getSize() ?
							(SymbolicState)tab.traceModel.getElementAt(TraceListModel.isOddIndex(index) ? index - 1 : index) :
							null;
					if (tab.lastState != current) {
						tab.lastState = current;

						// Choices are emptied before the asynchronous query so the old state's
						// successors cannot be selected or stepped while the new ones load;
						// nothing is queried without a license.
						tab.setChoices(new ArrayList());
						if (current != null && tab.editor.engine.getIsLicensed()) {
							tab.canUpdateChoices = false;
							final TalvitecSystem model = (TalvitecSystem) tab.systemProperty.get();
							TraceListModel.getTransitions(model, tab.editor.engine, tab.lastState)
									.swingExceptionally((ex) -> {
										tab.canUpdateChoices = true;
										Main.errorDialog.handleException((Throwable)ex);
									})
									.swingAccept((choices) -> {
										tab.canUpdateChoices = true;
										tab.setChoices((List)choices);
										tab.scheduleUpdate();
									});
						} else {
							tab.canUpdateChoices = true;
						}
					}
					tab.needsStateUpdate = false;
					tab.needsChoiceUpdate = true;
				}

				// On a selectable row a random enabled choice is preselected; otherwise the choice
				// matching the trace is selected, the transition at an odd row itself or the one
				// following an even row. No match clears the selection.
				if (tab.needsChoiceUpdate && tab.canUpdateChoices) {
					final int index = tab.getSelectedStep();
					if (index >= 0 && index < tab.traceModel.getSize()) {
						final int newSelection;
						if (tab.traceModel.isSelectable(index)) {
							newSelection = tab.pickRandomChoice();
						} else if (TraceListModel.isOddIndex(index)) {
							newSelection = tab.choiceModel.indexOfTransition(tab.traceModel.getTransitionAt(index));
						} else {
							newSelection = tab.choiceModel.indexOfTransition(tab.traceModel.getTransitionAt(index + 1));
						}
						if (newSelection >= 0 && newSelection < tab.choiceModel.getSize()) {
							tab.choiceList.setSelectedIndex(newSelection);
							tab.choiceList.ensureIndexIsVisible(newSelection);
							tab.choiceList.revalidate();
						} else {
							tab.choiceList.clearSelection();
						}
					}
					tab.needsChoiceUpdate = false;
					tab.needsCoverageUpdate = true;
					tab.needsButtonUpdate = true;
				}

				if (tab.needsCoverageUpdate) {
					final int index = tab.choiceList.getSelectedIndex();
					final SymbolicTransition highlighted = index >= 0 && index < tab.choiceModel.getSize() ?
							tab.choiceModel.getTransition(index) :
							null;
					final SymbolicState source;
					final SymbolicState dest;
					// With a highlighted choice its own source and target are shown. Without one,
					// the source is the selected state and dest comes from the selected row: none
					// for row 0 or an empty trace, the target of an odd row's transition, the
					// source of the transition at an even row.
					if (highlighted != null) {
						source = highlighted.getSource();
						dest = highlighted.getTarget();
					} else {
						source = tab.lastState;
						final int selectedTrans = tab.getSelectedStep();
						if (selectedTrans <= 0 || tab.traceModel.getSize() == 0) {
							dest = null;
						} else {
							final SymbolicTransition trans = tab.traceModel.getTransitionAt(selectedTrans);
							if (TraceListModel.isOddIndex(selectedTrans)) {
								dest = trans.getTarget();
							} else {
								dest = trans.getSource();
							}
						}
					}

					if (tab.currentState != source) {
						tab.currentState = source;
						if (tab.currentState != null) {
							final SystemLocation[] locations = source.getLocations();
							// Each process panel shows the location that process has in the new
							// state; locations are indexed by process index.
							for (int i = 0; i < ((TalvitecSystem) tab.systemProperty.get()).getNoOfProcesses(); i++) {
								tab.processPanels[i].selectLocation(locations[i].getLocation());
							}
						} else {
							for (EdgeHighlighter edgeHighlighter: tab.processPanels) {
								edgeHighlighter.selectLocation((Location)null);
							}
						}
						if (tab.currentState != null) {
							tab.variableTree.showSymbolicState(tab.currentState, dest, tab.hideUnchanged, tab.visibleProcesses);
						} else if (tab.systemProperty.get() == null) {
							tab.variableTree.clear();
						} else if (tab.visibleProcesses != null) {
							tab.variableTree.showSystemVariables((TalvitecSystem) tab.systemProperty.get(), tab.visibleProcesses);
						}
					}

					// All edge highlights are cleared first so only edges of the current
					// highlighted choice remain lit.
					for (EdgeHighlighter edgeHighlighter: tab.processPanels) {
						edgeHighlighter.selectEdge((Edge)null);
					}
					if (highlighted != null && highlighted.getEdges() != null) {
						SystemEdgeSelect[] edges = highlighted.getEdges();
						int count = edges.length;

						for (int i = 0; i < count; ++i) {
							SystemEdgeSelect edge = edges[i];
							tab.processPanels[edge.getProcess().getIndex()].selectEdge(edge.getEdge());
						}
					}

					// Covers or uncovers only the even rows between the old and new position.
					// Moving from lastCoverIndex 2 to n = 6 covers rows 4 and 6; moving back from
					// 6 to 2 uncovers rows 4 and 6.
					if (tab.traceModel.getSize() > 0) {
						final int n = (tab.traceList.getLeadSelectionIndex() | 0x1) - 1;
						if (n > tab.lastCoverIndex) {
							for (int i = tab.lastCoverIndex + 2; i <= n; i += 2) {
								if (i < tab.traceModel.getSize()) tab.coverage.cover(tab.traceModel.getTransitionAt(i));
							}
						} else if (n < tab.lastCoverIndex) {
							for (int i = n + 2; i <= tab.lastCoverIndex; i += 2) {
								if (i < tab.traceModel.getSize()) tab.coverage.uncover(tab.traceModel.getTransitionAt(i));
							}
						}
						tab.lastCoverIndex = n;
					} else {
						tab.lastCoverIndex = -1;
					}
					tab.needsCoverageUpdate = false;
				}

				if (tab.needsButtonUpdate) {
					final int j = tab.getSelectedStep();
					final int k = tab.choiceList.getSelectedIndex();
					// Trace navigation stays disabled while a replay timer runs; stepping needs a
					// valid choice selection.
					tab.prevAction.setEnabled(j > 0 && tab.replayTimer == null);
					tab.nextAction.setEnabled(j < tab.traceModel.getSize() - 1 && tab.replayTimer == null);
					tab.stepAction.setEnabled(k >= 0 && k < tab.choiceModel.getSize());
					tab.needsButtonUpdate = false;
				}

				// Cleared only at the end, so scheduleUpdate calls made during this pass, such as
				// from stopReplay, do not queue a second pass; the flags they set are handled by
				// the stages still to run.
				updateScheduled = false;
			});
		}
	}

	// Only one replay can run at a time; while it does, editing actions, trace loading and saving,
	// and the queries tab are disabled, leaving just this mode's own action enabled to stop it.
	final void startReplay() {
		if (replayTimer == null) {
			replayAction.setEnabled(true);
			randomAction.setEnabled(false);
			loadTraceAction.setEnabled(false);
			saveTraceAction.setEnabled(false);
			prevAction.setEnabled(false);
			nextAction.setEnabled(false);
			stepAction.setEnabled(false);
			editor.queriesTab.setEnabled(false);

			replayTimer = new Timer(getReplayDelay(), new ActivateListener(this));
			replayTimer.start();
			replayButton.setSelected(true);
		}
	}

	// Same locking as startReplay but with the random mode's action left enabled and a
	// ResumeListener driving the ticks.
	final void startRandomReplay() {
		if (replayTimer == null) {
			final int delay = getReplayDelay();
			replayAction.setEnabled(false);
			randomAction.setEnabled(true);
			loadTraceAction.setEnabled(false);
			saveTraceAction.setEnabled(false);
			prevAction.setEnabled(false);
			nextAction.setEnabled(false);
			stepAction.setEnabled(false);
			editor.queriesTab.setEnabled(false);

			replayTimer = new Timer(delay, new ResumeListener(this));
			replayTimer.start();
			randomButton.setSelected(true);
		}
	}

	// Restores the actions and schedules a button refresh only when a timer was running, but
	// always drops pending random picks and step advances so a queued pass does not continue the
	// replay.
	final void stopReplay() {
		if (replayTimer != null) {
			replayTimer.stop();
			replayTimer = null;

			stepAction.setEnabled(getSelectedTransition() != null);
			editor.queriesTab.setEnabled(true);
			randomAction.setEnabled(true);
			replayAction.setEnabled(true);
			loadTraceAction.setEnabled(systemProperty.get() != null);
			saveTraceAction.setEnabled(traceModel.getSize() > 0);
			replayButton.setSelected(false);
			randomButton.setSelected(false);
			needsButtonUpdate = true;
			scheduleUpdate();
		}
		pendingChoiceSelect = false;
		pendingStep = false;
	}
}

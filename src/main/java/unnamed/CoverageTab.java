/*
 * Swing tab that runs coverage searches on the loaded system and lists the resulting traces. The
 * constructor injects the widgets from a layout file, fills the combos and wires the listeners.
 * Each run method turns the combo choices into engine settings, hands them to the CoverageRunner
 * and appends the returned entries to traceModel. Index 0 of the query, process and edge combos
 * holds an "all" entry, so real items sit one place higher than their model index. Loading a new
 * system resets results and combos, and coveredEntries gathers the entries that
 * SaveTestCasesAction writes out.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.EngineSettings;
import com.talvitec.model.core2.Query;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

// component fields filled in from xml/yggdrasil.xml
@ViewAnnotation(value = {"queryCombo", "queryOrderCombo", "queryTraceCombo", "depthText", "depthOrderCombo", "depthTraceCombo", "procCombo", "edgeCombo", "edgeOrderCombo", "edgeTraceCombo", "traces", "covStatistics"
})
public class CoverageTab extends SystemTab {
    private static final ResourceBundle bundle = ResourceBundle.getBundle("locale.Yggdrasil");
    private final SystemInspector editor;
    final SimpleRepository systemHolder;
    private final SimpleRepository documentHolder;
    final SimpleRepository engineHolder;
    private JComboBox queryCombo;
    private JComboBox queryOrderCombo;
    private JComboBox queryTraceCombo;
    private JTextField depthText;
    private JComboBox depthOrderCombo;
    private JComboBox depthTraceCombo;
    private JComboBox procCombo;
    private JComboBox edgeCombo;
    private JComboBox edgeOrderCombo;
    private JComboBox edgeTraceCombo;
    private JList traces;
    JTextArea covStatistics;
    // Unnamed entries from every run since the last reset; the save action writes all of them as
    // test cases.
    final ArrayList coveredEntries = new ArrayList();
    // Holds section header strings, named-entry strings and entry parents side by side, so the
    // selection and mouse listeners branch on each element's type.
    final DefaultListModel traceModel = new DefaultListModel();
    final CoverageRunner runner;
    // The combo index is sent as the --search-order value, so this array's order fixes the
    // mapping: Breadth is 0, Depth is 1, Random is 2.
    private static final String[] searchOrders = new String[]{"Breadth", "Depth", "Random"};
    // The combo index becomes the --diagnostic value, with one added for depth and edge searches.
    private static final String[] traceOptions = new String[]{"Some", "Shortest", "Fastest"};
    // These actions are built before the constructor body runs; the constructor then attaches the
    // editor's engine to the four EngineActions.
    public EngineAction addQueryAction = new AddQueryAction(this);
    public EngineAction addDepthAction = new AddDepthAction(this);
    public EngineAction addEdgeAction = new AddEdgeAction(this);
    private EngineAction totalCoverageAction = new TotalCoverageAction(this);
    public AbstractAction saveTestCasesAction = new SaveTestCasesAction(this);
    public AbstractAction showTotalCoverage = new ShowTotalCoverageAction(this);
    // True between update() and deactivate(), so only the shown tab uploads on document changes.
    private boolean active;

    public CoverageTab(SystemInspector editor) {
        SwixmlEngine swixml;
        JButton btnOutputOslcTest;
        Font font;
        this.editor = editor;
        RepositoryRegistry registry = editor.registry;
        // The three holders are read into fields whose names do not match their registry getters;
        // documentHolder is the one that holds the TalvitecSystem.
        this.systemHolder = registry.getEditorDocument();
        this.documentHolder = registry.getSystemModel();
        this.engineHolder = registry.getSymbolicTrace();
        // The runner gets documentHolder, so it works on the same system that fills the combos.
        this.runner = new CoverageRunner(this.editor, this.documentHolder, this);
        (swixml = new SwixmlEngine(this)).insertSwixml("xml/yggdrasil.xml", this);
        // Stays disabled until documentHolder holds a system; the listener below enables it for
        // each non-null value and disables it for null.
        this.showTotalCoverage.setEnabled(false);
        this.documentHolder.addListener(evt -> this.showTotalCoverage.setEnabled(evt.getNewValue() != null));
        this.systemHolder.addListener(evt -> {
            // Uploads only while this tab is shown; update() covers changes made while it was
            // hidden.
            if (evt.getNewValue() != null && this.active) {
                this.saveIfNeeded();
            }

        });
        // With the feature flag off, the outputOslcTest button is hidden and disabled, but only if
        // the layout defines it.
        if (!Main.YGGDRASIL_FEATURES && (btnOutputOslcTest = (JButton)swixml.find("outputOslcTest")) != null) {
            btnOutputOslcTest.setVisible(false);
            btnOutputOslcTest.setEnabled(false);
        }

        // Every combo and the trace list share this font.
        font = this.queryCombo.getFont().deriveFont(Font.PLAIN);
        this.queryCombo.setFont(font);
        // Added before refreshCombos so it becomes index 0, the one entry that clearComboBox
        // keeps.
        this.queryCombo.addItem("All E<> queries from verifier");
        this.procCombo.setFont(font);
        this.procCombo.addItem("All processes");
        // Changing the process rebuilds the edge list for that process.
        this.procCombo.addItemListener((evt) -> this.updateEdgeCombo());
        this.edgeCombo.setFont(font);
        this.edgeCombo.addItem("All non-covered edges");
        this.queryOrderCombo.setFont(font);
        this.queryOrderCombo.setModel(new DefaultComboBoxModel(searchOrders));
        // Default selections are Breadth for queries and edges and Random for depth; the trace
        // option is Shortest for queries and edges and Some for depth.
        this.queryOrderCombo.setSelectedIndex(0);
        this.depthOrderCombo.setFont(font);
        this.depthOrderCombo.setModel(new DefaultComboBoxModel(searchOrders));
        this.depthOrderCombo.setSelectedIndex(2);
        this.edgeOrderCombo.setFont(font);
        this.edgeOrderCombo.setModel(new DefaultComboBoxModel(searchOrders));
        this.edgeOrderCombo.setSelectedIndex(0);
        this.queryTraceCombo.setFont(font);
        this.queryTraceCombo.setModel(new DefaultComboBoxModel(traceOptions));
        this.queryTraceCombo.setSelectedIndex(1);
        this.depthTraceCombo.setFont(font);
        this.depthTraceCombo.setModel(new DefaultComboBoxModel(traceOptions));
        this.depthTraceCombo.setSelectedIndex(0);
        this.edgeTraceCombo.setFont(font);
        this.edgeTraceCombo.setModel(new DefaultComboBoxModel(traceOptions));
        this.edgeTraceCombo.setSelectedIndex(1);
        this.traces.setFont(font);
        this.traces.setModel(this.traceModel);
        this.traces.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Shows the report that fits the selected row: the trace's own coverage, the runner's
        // overall coverage for the total line that runAll appends, or empty text for headers and
        // names.
        this.traces.addListSelectionListener((evt) -> {
            JList src = (JList)evt.getSource();
            int idx = src.getSelectedIndex();
            if (idx != -1) {
                Object val = this.traceModel.get(idx);
                if (val instanceof TraceItem) {
                    TraceItem t = (TraceItem)val;
                    this.covStatistics.setText(t.coverage.getReport());
                } else if (val instanceof String) {
                    String s = (String)val;
                    // This prefix has to match the text that runAll writes.
                    if (s.startsWith("Total Coverage: ")) {
                        this.covStatistics.setText(this.runner.coverage.getReport());
                    } else {
                        this.covStatistics.setText("");
                    }
                } else {
                    this.covStatistics.setText("");
                }
            }

        });
        this.traces.addMouseListener(new TraceMouseAdapter(this));
        // A new system clears all results; this listener and the one above both fire on every
        // documentHolder change.
        this.documentHolder.addListener((evt) -> this.resetResults());
        this.addEdgeAction.setEngine(editor.engine);
        this.addDepthAction.setEngine(editor.engine);
        this.addQueryAction.setEngine(editor.engine);
        this.totalCoverageAction.setEngine(editor.engine);
        // Fills the combos from whatever system documentHolder already holds; without one, each
        // combo keeps only its "all" entry.
        this.refreshCombos();
    }

    // Rebuilds the process and query combos from the current system and the queries tab, offering
    // only formulas that start with E<>. The edge combo is only cleared here; updateEdgeCombo
    // refills it.
    private void refreshCombos() {
        clearComboBox(this.queryCombo);
        clearComboBox(this.edgeCombo);
        clearComboBox(this.procCombo);
        TalvitecSystem system;
        // With no system, or a system without processes, the combos keep only their "all" entries
        // and no repaint happens.
        if ((system = (TalvitecSystem)this.documentHolder.get()) != null && system.getProcesses() != null) {
            Iterator processIterator = system.getProcesses().iterator();

            while(processIterator.hasNext()) {
                com.talvitec.model.system.Process p = (com.talvitec.model.system.Process)processIterator.next();
                this.procCombo.addItem(p.getName());
            }

            Iterator queryIterator = this.editor.queriesTab.queryModel.queries.iterator();

            while(queryIterator.hasNext()) {
                Query q = (Query)queryIterator.next();
                if (q.getFormula().startsWith("E<>")) {
                    this.queryCombo.addItem(q);
                }
            }

            this.repaint();
        }
    }

    // Lists the edges of the selected process and prefixes covered ones with a check mark, so edge
    // combo index 1 is edge 0. With "All processes" (index 0) selected, only the "all" entry
    // remains.
    private void updateEdgeCombo() {
        int procIndex = this.procCombo.getSelectedIndex();
        clearComboBox(this.edgeCombo);
        if (procIndex != 0) {
            // Skips the "all" entry, so combo index 3 becomes process 2.
            --procIndex;
            com.talvitec.model.system.Process p;
            if ((p = ((TalvitecSystem)this.documentHolder.get()).getProcess(procIndex)) != null) {
                Iterator edgeIterator = p.getEdges().iterator();

                while(edgeIterator.hasNext()) {
                    SystemEdge e = (SystemEdge)edgeIterator.next();
                    // Covered state comes from the runner, so calling this after each run
                    // refreshes the marks.
                    if (this.runner.coverage.isEdgeCovered(e)) {
                        this.edgeCombo.addItem("🗸 " + e.getEdge().getName());
                    } else {
                        this.edgeCombo.addItem(e.getEdge().getName());
                    }
                }
            }

            this.repaint();
        }
    }

    // Clears the statistics text, the trace list and the saved entries, rebuilds the combos, and
    // hands the runner the current system holder.
    private void resetResults() {
        this.covStatistics.setText("");
        this.traceModel.clear();
        this.refreshCombos();
        this.runner.setSystem(this.documentHolder);
        this.coveredEntries.clear();
    }

    // Builds the settings for one run from the object returned by copy() on the current document's
    // settings. Only --search-order and --diagnostic are set, as decimal strings; for example,
    // search index 2 and trace value 1 give "2" and "1".
    private EngineSettings createSettings(int so, int to) {
        assert so >= 0;
        assert so < searchOrders.length;
        assert to >= 0;
        assert to <= traceOptions.length;
        EngineSettings s = this.editor.getCurrentDocument().getSettings().copy();
        s.setValue("--search-order", Integer.toString(so));
        s.setValue("--diagnostic", Integer.toString(to));
        return s;
    }

    // Runs every E<> query when index 0 is selected, otherwise only the selected query. Results
    // follow a "-- Query --" header, and the edge combo is rebuilt to show the new coverage marks.
    final void runQueries() {
        ArrayList queries = new ArrayList();
        Query q;
        Iterator queryIterator;
        if (this.queryCombo.getSelectedIndex() == 0) {
            queryIterator = this.editor.queriesTab.queryModel.queries.iterator();

            while(queryIterator.hasNext()) {
                q = (Query)queryIterator.next();
                if (q.getFormula().startsWith("E<>")) {
                    queries.add(q);
                }
            }
        } else {
            queries.add((Query)this.queryCombo.getSelectedItem());
        }

        // Unlike the depth and edge searches, the trace index is passed without adding one.
        EngineSettings s = this.createSettings(this.queryOrderCombo.getSelectedIndex(), this.queryTraceCombo.getSelectedIndex());
        this.traceModel.addElement("-- Query --");
        ArrayList result = this.runner.runQueries(queries, s);
        this.addResults(result);
        this.updateEdgeCombo();
        this.repaint();
    }

    final void runDepthSearch() {
        int depth;
        try {
            depth = Integer.parseInt(this.depthText.getText());
        } catch (NumberFormatException e) {
            this.depthText.setText("" + 20);
            return;
        }

        // Adds one to the trace index, so Some sends 1 and Fastest sends 3.
        EngineSettings settings = this.createSettings(this.depthOrderCombo.getSelectedIndex(), this.depthTraceCombo.getSelectedIndex() + 1);
        this.traceModel.addElement("-- Depth --");
        ArrayList result = this.runner.runDepthQueries(depth, settings);
        this.addResults(result);
        this.updateEdgeCombo();
        this.repaint();
    }

    // Collects the edges to cover: all edges of all processes, all edges of the selected process,
    // or one chosen edge.
    final void runEdgeSearch() {
        ArrayList edges = new ArrayList();
        TalvitecSystem system = (TalvitecSystem)this.documentHolder.get();
        if (this.edgeCombo.getSelectedIndex() == 0) {
            ArrayList procs = new ArrayList();
            if (this.procCombo.getSelectedIndex() == 0) {
                // Process combo item i maps to process i - 1, so a combo with 4 items yields
                // processes 0 to 2.
                for(int i = 1; i < this.procCombo.getItemCount(); ++i) {
                    procs.add(system.getProcess(i - 1));
                }
            } else {
                procs.add(system.getProcess(this.procCombo.getSelectedIndex() - 1));
            }

            Iterator processIterator = procs.iterator();

            while(processIterator.hasNext()) {
                com.talvitec.model.system.Process p = (com.talvitec.model.system.Process)processIterator.next();
                edges.addAll(p.getEdges());
            }
        } else {
            // Both combo indices drop their "all" entry; for example, process index 2 and edge
            // index 1 select process 1, edge 0.
            edges.add(system.getProcess(this.procCombo.getSelectedIndex() - 1).getEdge(this.edgeCombo.getSelectedIndex() - 1));
        }

        EngineSettings s = this.createSettings(this.edgeOrderCombo.getSelectedIndex(), this.edgeTraceCombo.getSelectedIndex() + 1);
        this.traceModel.addElement("-- Individual Edges --");
        ArrayList result = this.runner.runEdgeCoverage(edges, s);
        this.addResults(result);
        this.updateEdgeCombo();
        this.repaint();
    }

    // Removes every item except the first, working from the end so removals don't shift the
    // indices still to visit. Selecting index 0 first keeps the selection on the item that stays.
    // With one item or none it does nothing.
    private static void clearComboBox(JComboBox combo) {
        if (1 < combo.getItemCount()) {
            combo.setSelectedIndex(0);

            for(int i = combo.getItemCount() - 1; i > 0; --i) {
                combo.removeItemAt(i);
            }

        }
    }

    @Override
    public final String getTitle() {
        return bundle.getString("y_tabname");
    }

    @Override
    public final String getToolTip() {
        return bundle.getString("y_tabtooltip");
    }

    @Override
    public final Icon getIcon() {
        return null;
    }

    // Starts from empty results, then runs the query, depth and edge searches in that order and
    // appends the total as covered/all edges, for example "Total Coverage: 12/40". Invalid depth
    // input skips only the depth search. With no system loaded, nothing runs after the reset.
    public final void runAll() {
        this.resetResults();
        if (this.documentHolder.get() != null) {
            this.runQueries();
            this.runDepthSearch();
            this.runEdgeSearch();
            this.traceModel.addElement("--");
            this.traceModel.addElement("Total Coverage: " + this.runner.coverage.coveredEdges + "/" + this.runner.coverage.edgeCoverage.length);
        }
    }

    // Named entries become plain rows; other entries add their parent to the list and are kept in
    // coveredEntries for saving.
    private void addResults(ArrayList result) {
        Iterator entryIterator = result.iterator();

        while(entryIterator.hasNext()) {
            CoverageEntry e = (CoverageEntry)entryIterator.next();
            if (e.isNamed()) {
                this.traceModel.addElement(e.name);
            } else {
                this.traceModel.addElement(e.parent);
                this.coveredEntries.add(e);
            }
        }

    }

    // Marks the tab active and uploads the system when the editor reports that it needs it.
    @Override
    public final void update() {
        this.active = true;
        this.saveIfNeeded();
    }

    @Override
    public final void deactivate() {
        this.active = false;
    }

    private void saveIfNeeded() {
        if (this.editor.shouldUpdateSystem()) {
            this.editor.uploadCurrentSystem();
        }

    }
}

/*
 * Handles mouse input on the query list. A press on a row's plot button selects that row and draws
 * the button pressed, and the matching release opens a popup menu built from that query's result.
 * Popup triggers elsewhere on the list open the same menu. pressed and pressedIndex tie a release
 * to the row where the press happened, and the renderer's armedIndex carries the pressed look.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.DataSet2D;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryResult;
import com.talvitec.model.system.AbstractTrace;
import com.talvitec.model.system.concrete.ConcreteTrace;
import com.talvitec.model.system.symbolic.SymbolicTrace;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

final class QueryPopupMouseListener extends MouseAdapter {
    /**
     * A single menu is reused: it is emptied and refilled each time it is shown.
     */
    private final JPopupMenu popupMenu = new JPopupMenu();
    private final RepositoryRegistry traces;
    private QueriesTab queryPanel;
    private boolean pressed;
    /**
     * -2 means no row is pressed, which keeps it apart from the -1 that locationToIndex returns
     * for an empty list.
     */
    private int pressedIndex = -2;

    public QueryPopupMouseListener(QueriesTab queryPanel, RepositoryRegistry traces) {
        this.queryPanel = queryPanel;
        this.traces = traces;
    }

    @Override
    public final void mousePressed(MouseEvent event) {
        if (isOnCellBounds(event)) {
            QueryCellRenderer cellRenderer = (QueryCellRenderer)this.queryPanel.queryJList.getCellRenderer();
            int index = this.queryPanel.queryJList.locationToIndex(event.getPoint());
            this.queryPanel.selectQuery(index);
            this.pressedIndex = index;
            // The renderer draws this row's button pressed until mouseReleased resets armedIndex
            // to -1.
            cellRenderer.armedIndex = index;
            this.queryPanel.queryJList.repaint();
            pressed = true;
        } else {
            pressed = false;
            pressedIndex = -2;
            // The popup trigger is checked on both press and release because platforms differ in
            // which event carries it.
            if (event.isPopupTrigger() && event.getSource().equals(this.queryPanel.queryJList)) {
                showPopupMenuAt(event);
            }
        }
    }

    @Override
    public final void mouseReleased(MouseEvent event) {
        ((QueryCellRenderer)this.queryPanel.queryJList.getCellRenderer()).armedIndex = -1;
        // The menu opens after a button press if the pointer is still over the button, or on a
        // popup-trigger release on the list.
        if ((pressed && isOnCellBounds(event)) || (event.isPopupTrigger() && event.getSource().equals(this.queryPanel.queryJList))) {
            showPopupMenuAt(event);
        } else {
            this.queryPanel.queryJList.repaint();
        }
    }

    /**
     * The shared plot button's bounds are relative to one row, so y is shifted into the row under
     * the pointer. x needs no shift because each cell starts at the list's left edge.
     */
    private boolean isOnCellBounds(MouseEvent event) {
        QueryCellRenderer cellRenderer = (QueryCellRenderer)this.queryPanel.queryJList.getCellRenderer();
        int x = event.getX();
        int y = event.getY();
        
        // Skipped for an empty or zero-height list, where locationToIndex gives -1 and
        // getCellBounds would return null.
        if(this.queryPanel.queryJList.getHeight() != 0 && this.queryPanel.queryJList.getModel().getSize() != 0) {
            // Maps y into the row under the point; the renderer's button bounds are row-relative.
            // (The list fills a taller viewport, so its height is not rows times row height.)
            int row = this.queryPanel.queryJList.locationToIndex(event.getPoint());
            y -= this.queryPanel.queryJList.getCellBounds(row, row).y;
        }
        return cellRenderer.plotButton.getBounds().contains(x, y);
    }

    private void showPopupMenu(MouseEvent event, int x, int y) {
        // Reads the press flag and clears it, so a later release without a new press is not taken
        // as a button click.
        boolean pressed = this.pressed;
        this.pressed = false;
        int index;
        
        if ((index = this.queryPanel.queryJList.locationToIndex(event.getPoint())) < 0) return;
        
        // After a button press, a release over a different row shows nothing.
        if ((pressed) && (index != this.pressedIndex)) return;
        
        this.queryPanel.selectQuery(index);
        Query query;
        if ((query = (Query)this.queryPanel.queryJList.getModel().getElementAt(index)) == null) return;
        QueryResult result = query.getResult();
        this.popupMenu.removeAll();
        
        // Menu items appear in this order: one per plot, then the concrete trace, the symbolic
        // trace and the strategy, each only when present.
        result.getPlots().forEach(this::addPlotItem);
        result.getConcreteTrace().ifPresent(this::addConcreteTraceItem);
        result.getSymbolicTrace().ifPresent(this::addSymbolicTraceItem);
        result.getStrategy().ifPresent(this::addStrategyItem);
        
        // When the result offers nothing, no empty menu is shown.
        if (this.popupMenu.getComponentCount() > 0) {
            this.popupMenu.show(event.getComponent(), x, y);
        }
    }

    /**
     * Asks for a target file first, then requests the strategy text from the engine. Errors go to
     * the error dialog, an empty text shows the failure message, and any other text is written to
     * the chosen file. An IOException is rethrown unchecked.
     */
    private void addStrategyItem(String strategy) {
        this.addMenuItem("Save strategy", (e) -> {
            JFileChooser chooser;
            if ((chooser = new JFileChooser()).showSaveDialog(queryPanel.context) != JFileChooser.APPROVE_OPTION) return;
            queryPanel.context.engine.getStrategy(strategy).swingExceptionally(Main.errorDialog::handleException).swingAccept((str)
                                    -> {if(str.isEmpty()) Main.errorDialog.showMessage(QueriesTab.bundle.getString("v_saveStrategyFailed")); else {
                                        try {
                                            FileWriter fileWriter;
                                            (fileWriter = new FileWriter(chooser.getSelectedFile())).write(str); 
                                            fileWriter.close();
                                        } catch (IOException io) {throw new RuntimeException(io);}}});
        });
    }

    private void addSymbolicTraceItem(SymbolicTrace trace) {
        this.addMenuItem("Load symbolic trace", (e) -> {this.loadTrace(this.traces.getSymbolicTrace(), trace);});
    }

    private void addConcreteTraceItem(ConcreteTrace trace) {
        this.addMenuItem("Load concrete trace", (e) -> {this.loadTrace(this.traces.getConcreteTrace(), trace);});
    }

    /**
     * Puts the trace into the repository. It asks first only when the current trace is editable
     * and holds more than one entry, and any answer other than Yes keeps the current trace.
     */
    private void loadTrace(SimpleRepository repository, AbstractTrace trace) {
        AbstractTrace active;
        if ((active = (AbstractTrace)repository.get()) != null && !active.isReadonlyTrace() && active.size() > 1
            && JOptionPane.showConfirmDialog(this.queryPanel.context, QueriesTab.bundle.getString("v_loadWarning"), QueriesTab.bundle.getString("v_loadWarningTitle"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;
        
        repository.put(trace);
    }

    private void addPlotItem(DataSet2D plot) {
        // Takes the list's selected query, which showPopupMenu has just set, for the window title.
        this.addMenuItem(plot.getTitle(), (e) -> {Query query;
            if ((query = (Query)this.queryPanel.queryJList.getSelectedValue()) == null || plot == null) return;

            JFrame plotwindow = new JFrame(query.getFormula());
            plotwindow.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            plotwindow.setIconImages(JOptionPane.getFrameForComponent(this.queryPanel).getIconImages());
            plotwindow.add((Component)FontScaler.createPlotPanel(plotwindow, plot));
            // Sized 600 by 400 times the font scale; at a scale of 2 the window is 1200 by 800.
            plotwindow.setSize(Math.round(600 * Main.mainOptions.fontScale), Math.round(400 * Main.mainOptions.fontScale));
            plotwindow.setLocationByPlatform(true);
            plotwindow.setVisible(true);
        });
    }

    private void addMenuItem(String title, ActionListener action) {
        JMenuItem menuItem;
        (menuItem = new JMenuItem(title)).addActionListener(action);
        this.popupMenu.add(menuItem);
    }

    private void showPopupMenuAt(MouseEvent event) {
        showPopupMenu(event, event.getX(), event.getY());
    }

}

/*
 * Base class of the simulator tabs. It keeps one process panel per process of the current system,
 * along with a variable tree, a trace list and an MSC pane, and routes zoom, label visibility,
 * process hiding and trace file actions to them. A change of the system model calls reset2, which
 * clears the view and rebuilds the panels. A change of the editor document only marks a refresh,
 * and updates the tab at once if it is visible. Subclasses must set mainArea and variableTree
 * before the system model changes, because reset2 uses both.
 */
package unnamed;

import com.talvitec.engine.ProtocolException;
import com.talvitec.engine.protocol.ParseException;
import com.talvitec.gui.Main;
import com.talvitec.gui.ViewOptions;
import com.talvitec.model.core2.CommonConstants;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseWheelListener;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;

public abstract class SimulatorTabBase extends SystemTab implements CommonConstants {
  protected static final ResourceBundle messages = ResourceBundle.getBundle("locale.Simulator");
  
  public final SystemInspector editor;
  
  public final SimpleRepository systemProperty;
  
  /**
   * Panels are indexed like the system's processes, and both hideProcess and editVisibleProcesses
   * rely on that match; the array stays empty until a rebuild runs with a system present.
   */
  public EdgeHighlighter[] processPanels = new EdgeHighlighter[0];
  
  protected JPanel mainArea;
  
  public VariableTree variableTree;
  
  protected JList traceList;
  
  protected JSlider slider;
  
  protected MscPanel mscPane;
  
  private Dimension preferredSize;
  
  private AbstractAction zoomInProxyAction;
  
  private AbstractAction zoomOutProxyAction;
  
  private MouseWheelListener wheelListener;
  
  public final AbstractAction mscZoomInAction = new ZoomInAction4(this);
  
  public final AbstractAction mscZoomOutAction = new ZoomOutAction4(this);
  
  public final AbstractAction exportAction = new ExportMscAction(this);
  
  public final AbstractAction exportSelectionAction = new ExportSelectionAction(this);
  
  protected boolean[] visibleProcesses;
  
  /**
   * Set by editor document changes and cleared when the panels are rebuilt for a non-null system.
   */
  protected boolean needsRefresh = true;
  
  protected boolean traceCleared = false;
  
  protected boolean autoScroll = true;
  
  protected boolean dirty = false;
  
  private FileChooser traceFileChooser;
  
  public final AbstractAction loadTraceAction = new LoadTraceAction(this);
  
  public final AbstractAction saveTraceAction = new SaveTraceAction(this);
  
  public abstract TraceViewModel getTraceModel();
  
  /**
   * Shows a check-list dialog of process names with each panel's current visibility and, on
   * confirmation, applies the flags back to the panels. The result is read from the same visible
   * array that was passed to the dialog.
   */
  public final void editVisibleProcesses() {
    int count;
    String[] names = new String[count = this.processPanels.length];
    boolean[] visible = new boolean[count];
    for (int index = 0; index < count; index++) {
      names[index] = ((TalvitecSystem)this.systemProperty.get()).getProcess(index).getName();
      visible[index] = this.processPanels[index].isVisible();
    } 
    if (SelectionDialog.show(this.editor, messages.getString("s_visibleProcesses"), names, visible)) {
      boolean[] selected;
      // The length check skips the update if processPanels was replaced by an array of a different
      // size while the dialog was open.
      if ((selected = visible).length == this.processPanels.length) {
        for (int index = 0; index < selected.length; index++) {
          this.processPanels[index].setVisible(selected[index]);
        } 
        this.mainArea.revalidate();
        this.mainArea.repaint();
      } 
    } 
  }
  
  public abstract void updateView();
  
  /**
   * Hides the panel at the process's index; an unknown name gives a negative index and changes
   * nothing.
   */
  public final void hideProcess(String processName) {
    int i;
    if ((i = ((TalvitecSystem)this.systemProperty.get()).getProcessIndex(processName)) >= 0) {
      this.processPanels[i].setVisible(false);
      this.mainArea.revalidate();
      this.mainArea.repaint();
    } 
  }
  
  /**
   * Each zoom method applies its step to every panel and then revalidates mainArea so its layout
   * picks up the new canvas sizes.
   */
  @Override
  public final void zoomIn() {
    for (EdgeHighlighter panel : this.processPanels)
      panel.zoomIn(); 
    this.mainArea.revalidate();
  }
  
  @Override
  public final void zoomOut() {
    for (EdgeHighlighter panel : this.processPanels)
      panel.zoomOut(); 
    this.mainArea.revalidate();
  }
  
  @Override
  public final void zoom(double scale) {
    for (EdgeHighlighter panel : this.processPanels)
      panel.setZoom(scale); 
    this.mainArea.revalidate();
  }
  
  /**
   * Maps a label key such as "guard" to its display option and element kind, stores the flag in
   * the global options, then shows or hides that element kind on every canvas by the kind's
   * ordinal. Unknown keys return before anything changes.
   */
  @Override
  public final void setSelectedItem(String item, boolean selected) {
    ViewOptions viewOptions = Main.displayOptions;
    ElementKind elementKind;
    if (item.equals("guard")) {
      viewOptions.showGuardLabels = selected;
      elementKind = ElementKind.GUARD;
    } else if (item.equals("select")) {
      viewOptions.showSelectionLabels = selected;
      elementKind = ElementKind.SELECT;
    } else if (item.equals("assign")) {
      viewOptions.showUpdateLabels = selected;
      elementKind = ElementKind.ASSIGNMENT;
    } else if (item.equals("sync")) {
      viewOptions.showSyncLabels = selected;
      elementKind = ElementKind.SYNC;
    } else if (item.equals("invariant")) {
      viewOptions.showInvariantLabels = selected;
      elementKind = ElementKind.INVARIANT;
    } else if (item.equals("exponentialrate")) {
      viewOptions.showExponentialRateLabels = selected;
      elementKind = ElementKind.EXPONENTIALRATE;
    } else if (item.equals("probability")) {
      viewOptions.showProbabilityLabels = selected;
      elementKind = ElementKind.PROBABILITY;
    } else if (item.equals("comments")) {
      viewOptions.showCommentsLabels = selected;
      elementKind = ElementKind.COMMENTS;
    } else {
      return;
    } 
    for (ProcessPanel2 panel : this.processPanels) {
      int i;
      panel.canvas.setTypeVisible(i = elementKind.ordinal(), selected);
    } 
    this.mainArea.revalidate();
    repaint();
  }
  
  /**
   * The proxy zoom actions are created here because rebuildProcessPanels later hands them to every
   * panel and to the wheel listener.
   */
  public SimulatorTabBase(SystemInspector inspector) {
    this.editor = inspector;
    this.zoomInProxyAction = new ZoomInProxyAction(this);
    this.zoomOutProxyAction = new ZoomOutProxyAction(this);
    RepositoryRegistry repositoryRegistry = inspector.registry;
    this.systemProperty = repositoryRegistry.getSystemModel();
    setCanZoom(true);
    repositoryRegistry.getEditorDocument().addListener(event -> {
      this.needsRefresh = true;
      if (isVisible())
        update(); 
    });
    // Any system model change clears the whole view and rebuilds the panels through reset2.
    this.systemProperty.addListener(event -> reset2());
  }
  
  public void reset2() {
    this.variableTree.clear();
    this.mainArea.removeAll();
    this.processPanels = new EdgeHighlighter[0];
    this.traceCleared = true;
    this.dirty = false;
    rebuildProcessPanels();
  }
  
  /**
   * Returns true only when the trace list holds more than one entry; an empty or single-entry list
   * gives false.
   */
  @Override
  public final boolean canClose() {
    if (this.traceList.getModel().getSize() > 1)
      return true; 
    return false;
  }
  
  public final void selectStep(int step) {
    this.traceList.setSelectedIndex(step);
    this.traceList.ensureIndexIsVisible(step);
    this.traceList.revalidate();
  }
  
  /**
   * Creates the chooser only once, with a filter for the trace model's file extension, so
   * getTraceModel must already return a model on the first call.
   */
  private FileChooser getTraceFileChooser() {
    if (this.traceFileChooser == null) {
      this.traceFileChooser = new FileChooser(this.editor);
      String str;
      this.traceFileChooser.addFilter(str = getTraceModel().getFileExtension(), "TALVITEC Trace Files (*." + str + ")");
      this.traceFileChooser.setDirectory(Main.getCurrentDir());
    } 
    return this.traceFileChooser;
  }
  
  /**
   * Asks for a trace file, reads it into the trace model against the current system, then selects
   * step 0. A null chosen file is reported as not found, I/O failures show their message, and
   * protocol or parse failures show a trace error. Afterwards, save is enabled whenever the trace
   * model is non-empty, whatever the outcome.
   */
  public String loadTrace() {
    InputStream inputStream;
    FileChooser fileChooser;
    (fileChooser = getTraceFileChooser()).setDirectory(Main.getCurrentDir());
    try {
      if (fileChooser.openFile(messages.getString("s_openTraceFile"))) {
        inputStream = (fileChooser.selectedFile == null) ? null : new FileInputStream(fileChooser.selectedFile);
        if (inputStream == null)
          throw new FileNotFoundException(); 
        try {
          getTraceModel().readTrace((TalvitecSystem)this.systemProperty.get(), inputStream);
        } finally {
          inputStream.close();
        } 
        selectStep(0);
      } 
    } catch (FileNotFoundException fileNotFoundException) {
      Main.errorDialog.showMessage(messages.getString("s_fileNotFoundError") + " " + fileChooser.getSelectedPath());
    } catch (IOException iOException) {
      Main.errorDialog.showMessage(iOException.getMessage());
    } catch (ProtocolException|ParseException protocolException) {
      Main.errorDialog.showError(messages.getString("s_notValidTraceFileError"), protocolException);
    } 
    this.saveTraceAction.setEnabled((getTraceModel().getSize() > 0));
    return fileChooser.getSelectedPath();
  }
  
  /**
   * Asks for a file name with the trace extension and writes the trace model to it; a null output
   * stream is reported as not found. Unlike loadTrace, this does not reset the chooser's directory
   * first.
   */
  public String saveTrace() {
    OutputStream outputStream;
    FileChooser fileChooser = getTraceFileChooser();
    try {
      if (fileChooser.saveFile(messages.getString("s_saveTraceFile"), getTraceModel().getFileExtension())) {
        if ((outputStream = fileChooser.openOutputStream()) == null)
          throw new FileNotFoundException(); 
        try {
          getTraceModel().writeTrace(outputStream);
        } finally {
          outputStream.close();
        } 
      } 
    } catch (FileNotFoundException fileNotFoundException) {
      Main.errorDialog.showMessage(messages.getString("s_fileNotFoundError") + " " + fileNotFoundException.getMessage());
    } catch (IOException iOException) {
      Main.errorDialog.showMessage(iOException.getMessage());
    } 
    return fileChooser.getSelectedPath();
  }
  
  /**
   * Builds one panel per process of the current system, adds it to mainArea and gives it the
   * process template. With no system, it only disables both trace actions and returns, leaving
   * needsRefresh unchanged.
   */
  public void rebuildProcessPanels() {
    this.traceCleared = false;
    TalvitecSystem talvitecSystem = (TalvitecSystem)this.systemProperty.get();
    this.loadTraceAction.setEnabled((talvitecSystem != null));
    this.saveTraceAction.setEnabled((talvitecSystem != null));
    if (talvitecSystem == null)
      return; 
    this.needsRefresh = false;
    int count = talvitecSystem.getNoOfProcesses();
    this.processPanels = new EdgeHighlighter[count];
    for (int index = 0; index < count; index++) {
      com.talvitec.model.system.Process process;
      this.processPanels[index] = new EdgeHighlighter(this, (process = talvitecSystem.getProcess(index)).getName(), process.getTranslator(), this.zoomInProxyAction, this.zoomOutProxyAction);
      this.mainArea.add(this.processPanels[index]);
      this.processPanels[index].setTemplate(process.getTemplate());
    } 
    // The default zoom applies on the first build, or when mainArea's preferred size differs from
    // the previous build; for example, a fontScale of 1.0 gives a scale of 0.75. The view then
    // scrolls to its top-left corner.
    boolean bool = (this.preferredSize == null || !this.preferredSize.equals(this.mainArea.getPreferredSize())) ? true : false;
    this.preferredSize = this.mainArea.getPreferredSize();
    if (bool) {
      zoom(Main.mainOptions.fontScale * 0.75D);
      this.mainArea.scrollRectToVisible(new Rectangle());
    } 
    this.visibleProcesses = talvitecSystem.getVisible();
    // The wheel listener is added only once and is kept across rebuilds. Ctrl plus wheel zooms
    // through the proxy actions, with upward rotation zooming in, and other wheel events are
    // passed on to the parent container.
    if (this.wheelListener == null)
      this.mainArea.addMouseWheelListener(this.wheelListener = event -> {
          if (event.isControlDown()) {
            if (event.getWheelRotation() < 0) {
              this.zoomInProxyAction.actionPerformed(null);
            } else {
              this.zoomOutProxyAction.actionPerformed(null);
            } 
          } else if (this.mainArea.getParent() != null) {
            this.mainArea.getParent().dispatchEvent(event);
          } 
        });
  }
  
  /**
   * Returns the lead selection capped at the last trace index; both no selection and an empty
   * trace give -1.
   */
  public final int getSelectedStep() {
    return Math.min(this.traceList.getLeadSelectionIndex(), getTraceModel().getSize() - 1);
  }
}

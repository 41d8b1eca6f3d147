/*
 * Scroll pane that shows a message sequence chart. A single diagram model, built from the system
 * and the trace, feeds both the scrolled table and the time header, and the table uses the
 * caller's selection model. Layout is computed lazily on the first paint after a system is set,
 * because it needs a Graphics, and a null system empties both views.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.Graphics;
import java.io.File;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataListener;

public final class MscPanel extends JScrollPane {
  private MscDiagram graphicsModel;
  
  ListSelectionPanel mscTable;
  
  ZoomablePanel timeHeader;
  
  TalvitecSystem system;
  
  final TraceViewModel traceModel;
  
  final ListSelectionModel selectionModel;
  
  /**
   * True when no layout is pending; it is false right after a non-null system is set, so the next
   * paint computes the layout exactly once.
   */
  private boolean cleared;
  
  String exportFileName = "msc";
  
  /**
   * Zoom shared by the table and the header; the MSC zoom actions scale it by a factor of 1.2 per
   * step.
   */
  double zoomFactor = 1.0D;
  
  private final ListDataListener modelListener = new ListRepaintListener(this);
  
  public MscPanel(TalvitecSystem system, TraceViewModel traceModel, ListSelectionModel selectionModel) {
    this.traceModel = traceModel;
    this.selectionModel = selectionModel;
    traceModel.addListDataListener(this.modelListener);
    setSystem(system);
  }
  
  public final void setSystem(TalvitecSystem system) {
    this.system = system;
    if (system != null) {
      this.graphicsModel = new MscDiagram(system, this.traceModel);
      this.mscTable = new ListSelectionPanel(this.graphicsModel, this.selectionModel);
      this.timeHeader = new ZoomablePanel(this.graphicsModel);
      this.mscTable.setInheritsPopupMenu(true);
      this.timeHeader.setInheritsPopupMenu(true);
      setViewportView(this.mscTable);
      setColumnHeaderView(this.timeHeader);
      this.cleared = false;
      repaint();
    } else {
      // Marked as done so that paint skips the layout step and never reaches the previous diagram
      // model while the view is empty.
      this.cleared = true;
      setViewportView(null);
      setColumnHeaderView(null);
    } 
  }
  
  @Override
  public final void paint(Graphics graphics) {
    if (!this.cleared) {
      this.graphicsModel.computeLayout(graphics);
      this.cleared = true;
      revalidate();
    } 
    super.paint(graphics);
  }
  
  public final void exportMsc(boolean selectionOnly) {
    ExportImageTask exportImageTask;
    (exportImageTask = new ExportImageTask(this, Main.getExportDir(), selectionOnly)).setFormat("MSC");
    exportImageTask.setFilePath((new File(Main.getExportDir(), this.exportFileName)).getAbsolutePath());
    exportImageTask.showExportDialog(this, "Export MSC", this.exportFileName);
  }
}

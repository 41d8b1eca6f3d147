/*
 * Bordered panel that shows one process of the simulated system: a bold name label sits above a
 * padded canvas that draws the process template. Subclasses must assign canvas before calling
 * buildLayout, and setTemplate also needs the canvas. The zoom, hide and export actions hold this
 * panel and call back into it or into its owning tab. An Alt or Meta mouse press opens a popup
 * menu rendered from XML, with this panel as its context.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.gui.ViewOptions;
import com.talvitec.model.Translator;
import com.talvitec.model.core2.AbstractTemplate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public abstract class ProcessPanel2 extends JPanel implements MouseListener {
  /**
   * Captured from the global options when the panel is created; only its grid flag is read here.
   */
  ViewOptions displayOptions = Main.displayOptions;
  
  String processName;
  
  public TemplateCanvas canvas;
  
  AbstractTemplate template;
  
  Translator translator;
  
  SimulatorTabBase parentView;
  
  public AbstractAction increaseZoomAction = new IncreaseZoomAction(this);
  
  public AbstractAction decreaseZoomAction = new DecreaseZoomAction(this);
  
  public AbstractAction hideAction = new HideProcessAction(this);
  
  public AbstractAction exportAction = new ExportProcessAction(this);
  
  protected final void buildLayout() {
    Theme2 theme = Theme2.getCurrent();
    this.canvas.addMouseListener(this);
    this.canvas.setShowGrid(this.displayOptions.showGrid);
    ToolTipManager.sharedInstance().registerComponent(this.canvas);
    JPanel jPanel = new JPanel();
    jPanel.add(this.canvas);
    jPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    jPanel.setBackground(theme.gridLight);
    JLabel jLabel = new JLabel(this.processName);
    jLabel.setBorder(new EmptyBorder(1, 3, 1, 3));
    jLabel.setOpaque(true);
    jLabel.setBackground(theme.white);
    jLabel.setForeground(theme.highlight);
    // The size stays the label's default.
    jLabel.setFont(new Font("SansSerif", Font.BOLD, jLabel.getFont().getSize()));
    add(jLabel, "North");
    add(jPanel, "Center");
  }
  
  /**
   * Multiplies the scale by 1.2 but keeps it at most 1000; for example, 1.0 becomes 1.2.
   */
  public final void zoomIn() {
    setZoom(Math.min(this.canvas.getScale() * 1.2D, 1000.0D));
  }
  
  /**
   * Divides the scale by 1.2 but keeps it at least 0.25; for example, 1.0 becomes about 0.83 and
   * 0.28 becomes 0.25.
   */
  public final void zoomOut() {
    setZoom(Math.max(this.canvas.getScale() / 1.2D, 0.25D));
  }
  
  public final void setZoom(double scale) {
    this.canvas.setScale(scale);
  }
  
  public ProcessPanel2(SimulatorTabBase view, String name, Translator translator) {
    super(new BorderLayout());
    new ErrorFormatter();
    setBorder(new LineBorder(Color.black));
    this.parentView = view;
    this.processName = name;
    this.translator = translator;
  }
  
  @Override
  public Dimension getMinimumSize() {
    return new Dimension(160, 120);
  }
  
  @Override
  public void mousePressed(MouseEvent event) {
    if (event.isAltDown() || event.isMetaDown())
      ((JPopupMenu)(new SwixmlEngine(this)).renderSwixml("xml/PTDisplayPanelPopupMenu.xml")).show(this.canvas, event.getX(), event.getY()); 
  }
  
  @Override
  public void mouseReleased(MouseEvent event) {}
  
  @Override
  public void mouseEntered(MouseEvent event) {}
  
  @Override
  public void mouseExited(MouseEvent event) {
    // An index of -1 clears the canvas hover when the pointer leaves the panel.
    this.canvas.setHoverIndex(-1);
  }
  
  @Override
  public void mouseClicked(MouseEvent event) {}
  
  /**
   * Stores the template and hands both its document and the template itself to the canvas.
   */
  public final void setTemplate(AbstractTemplate template) {
    this.template = template;
    this.canvas.setDocument(this.template.getDocument());
    this.canvas.setTemplate(this.template);
  }
}

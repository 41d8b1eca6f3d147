/*
 * Editable single-selection tree over a DocumentTreeModel that keeps its selection in step with
 * the inspector holder's current element. Selecting a node sets the holder's current element; when
 * the holder reports a change, selectElement rebuilds the matching path and selects it. The
 * identity check in selectElement ends that round trip once both sides agree. Only template nodes
 * can be edited, and right-clicks go to a popup listener.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;

import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public final class SystemInspectorTree extends JTree implements PropertyChangeListener {
   static final ResourceBundle bundle = ResourceBundle.getBundle("locale.SystemInspector");
   /**
    * Icon edge in pixels, scaled by the global font scale, e.g. 24 at scale 1.5.
    */
   static final int iconSize = Math.round(16.0F * Main.mainOptions.fontScale);
   private final LscProcessHolder inspector;
   SystemInspector owner;
   private MouseListener popupListener = new TreePopupListener2(this);

   static {
      IconLoader.createSizedImageIconFromResource("timedauto.svg", iconSize, iconSize);
      new ImageIcon(ThemeManager.getIconUrl("lsctemplateicon.svg"));
   }

   public SystemInspectorTree(SystemInspector owner, SimpleRepository repository, LscProcessHolder inspector) {
      super(new DocumentTreeModel(repository, inspector));
      this.owner = owner;
      TemplateCellRenderer renderer = new TemplateCellRenderer();
      this.setCellRenderer(renderer);
      this.setCellEditor(new TemplateCellEditor(this, renderer));
      this.setRowHeight(renderer.getHeight());
      this.setEditable(true);
      // One node at a time.
      this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      this.setRootVisible(true);
      // Makes an interrupted edit commit its text instead of discarding it.
      this.setInvokesStopCellEditing(true);
      // Row 0 is the document root, so its top-level children show from the start.
      this.expandRow(0);
      this.putClientProperty("JTree.lineStyle", "Angled");
      this.addTreeSelectionListener((event) -> {
         // A cleared selection passes null to the holder.
         inspector.setCurrent((Element)this.getLastSelectedPathComponent());
      });
      inspector.addChangeListener(this);
      this.inspector = inspector;
      new TemplateTransferHandler(this);
      this.addMouseListener(this.popupListener);
   }

   @Override
   public final void propertyChange(PropertyChangeEvent event) {
      this.selectElement((Element)this.inspector.current);
   }

   private Object getSelectedComponent() {
      return this.getSelectionPath() == null ? null : this.getSelectionPath().getLastPathComponent();
   }

   public final void selectElement(Element element) {
      // Skipping an element that is already selected stops the selection from firing back into the
      // holder.
      if (this.getSelectedComponent() != element) {
         if (element != null) {
            int depth = 0;

            Element parent;
            // The first pass counts the element and its ancestors, e.g. 3 for a declaration under
            // a template under the document.
            for(Element current = element; current != null; current = parent) {
               ++depth;
               parent = current.getParent();
            }

            // path from the root down to the element
            Object[] path = new Object[depth];
            int index = depth - 1;

            // The second pass fills the array from the end, so the root lands at index 0.
            for(Element current = element; index >= 0; current = parent) {
               parent = current.getParent();
               path[index] = current;
               --index;
            }

            this.setSelectionPath(new TreePath(path));
         } else {
            this.clearSelection();
         }

      }
   }

   @Override
   public final boolean isPathEditable(TreePath path) {
      // Matches valueForPathChanged, which renames only templates.
      return path.getLastPathComponent() instanceof AbstractTemplate;
   }
}

/*
 * Mouse listener that opens a context menu for a tree row. The clicked row is selected first, so
 * the shared actions from the owning inspector work on it. Edit name, remove and export are added
 * only when the owner's editor tab has an enclosing template, while insert and import are always
 * offered.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

final class TreePopupListener2 implements MouseListener {
   final SystemInspectorTree tree;

   TreePopupListener2(SystemInspectorTree tree) {
      this.tree = tree;
   }

   @Override
   public final void mouseClicked(MouseEvent event) {
   }

   @Override
   public final void mousePressed(MouseEvent event) {
      // Some platforms report the popup trigger on press and others on release, so both handlers
      // are needed.
      if (event.isPopupTrigger()) {
         this.showPopupMenu(event);
      }

   }

   private void showPopupMenu(MouseEvent event) {
      if (event.isPopupTrigger()) {
         int row = this.tree.getRowForLocation(event.getX(), event.getY());
         TreePath path = this.tree.getPathForLocation(event.getX(), event.getY());
         // A click that hits no row opens no menu.
         if (row == -1) {
            return;
         }

         // A path that is already selected is left alone; otherwise the clicked path replaces the
         // selection, which the tree passes on to the inspector.
         if (!this.tree.isPathSelected(path)) {
            this.tree.getSelectionModel().setSelectionPath(path);
         }

         JPopupMenu menu = new JPopupMenu();
         JMenuItem item;
         // The edit item starts editing the clicked path and is labelled from the bundle.
         if (this.tree.owner.editorTab.hasEnclosingTemplate()) {
            (item = new JMenuItem()).setAction(new StartEditAction(this, SystemInspectorTree.bundle.getString("si_mb_edit_name"), path));
            menu.add(item);
         }

         item = new JMenuItem();
         // The action objects are shared with the owner; only this item's text and icon are set
         // here.
         item.setAction(this.tree.owner.addTemplateAction);
         item.setText(SystemInspectorTree.bundle.getString("si_mb_edit_insertTemplate"));
         item.setIcon(IconLoader.createSizedImageIconFromResource("list-add.svg", SystemInspectorTree.iconSize, SystemInspectorTree.iconSize));
         menu.add(item);
         if (this.tree.owner.editorTab.hasEnclosingTemplate()) {
            JMenuItem removeItem;
            (removeItem = new JMenuItem()).setAction(this.tree.owner.deleteTemplateAction);
            removeItem.setText(SystemInspectorTree.bundle.getString("si_mb_edit_removeTemplate"));
            removeItem.setIcon(IconLoader.createSizedImageIconFromResource("list-remove.svg", SystemInspectorTree.iconSize, SystemInspectorTree.iconSize));
            menu.add(removeItem);
         }

         (item = new JMenuItem()).setAction(this.tree.owner.importTemplateAction);
         item.setText(SystemInspectorTree.bundle.getString("si_mb_file_import"));
         item.setIcon(IconLoader.createSizedImageIconFromResource("import.svg", SystemInspectorTree.iconSize, SystemInspectorTree.iconSize));
         menu.add(item);
         if (this.tree.owner.editorTab.hasEnclosingTemplate()) {
            (item = new JMenuItem()).setAction(this.tree.owner.exportTemplateAction);
            item.setText(SystemInspectorTree.bundle.getString("si_mb_file_export"));
            item.setIcon(IconLoader.createSizedImageIconFromResource("export.svg", SystemInspectorTree.iconSize, SystemInspectorTree.iconSize));
            menu.add(item);
         }

         // Shown at the click point, in the coordinates of the component that received the event.
         menu.show(event.getComponent(), event.getX(), event.getY());
      }
   }

   @Override
   public final void mouseReleased(MouseEvent event) {
      if (event.isPopupTrigger()) {
         this.showPopupMenu(event);
      }

   }

   @Override
   public final void mouseEntered(MouseEvent event) {
   }

   @Override
   public final void mouseExited(MouseEvent event) {
   }
}

/*
 * Menu action, labelled with the given title, that starts in-place editing of the tree node at the
 * path captured when the action was built.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

final class StartEditAction extends AbstractAction {
   private TreePath path;
   private TreePopupListener2 tree;

   StartEditAction(TreePopupListener2 popup, String title, TreePath startPath) {
      super(title);
      this.tree = popup;
      this.path = startPath;
   }

   public final void actionPerformed(ActionEvent event) {
      this.tree.tree.startEditingAtPath(this.path);
   }
}

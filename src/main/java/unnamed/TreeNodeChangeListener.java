/*
 * Turns a change in a watched property into a treeNodesChanged event for the element that owns it,
 * addressed under that element's parent.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;

import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

final class TreeNodeChangeListener extends AbstractEventListener {
   private DocumentTreeModel tree;

   TreeNodeChangeListener(DocumentTreeModel tree) {
      this.tree = tree;
   }

   public final void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
      Element element;
      Element parent = (element = property.getParent()).getParent();
      Object[] children = new Object[]{element};
      // E.g. renaming the first template gives index 1, since the declaration comes first under
      // the document.
      int[] indices = new int[]{this.tree.getIndexOfChild(parent, element)};
      // -1 means the element is not in its parent's child list, so no event fires.
      if (indices[0] != -1) {
         TreeModelEvent event = new TreeModelEvent(this, new TreePath(parent), indices, children);
         this.tree.fireNodesChanged(event);
      }
   }
}

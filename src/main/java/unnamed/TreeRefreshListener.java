/*
 * Rebuilds the whole tree from the repository's current document whenever a watched element
 * reports an insertion, removal or move.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;

final class TreeRefreshListener extends AbstractEventListener {
   private DocumentTreeModel tree;

   TreeRefreshListener(DocumentTreeModel tree) {
      this.tree = tree;
   }

   public final void afterInsertion(Node parent, Node node) {
      // keep the current selection across the rebuild
      Element selected = (Element)this.tree.inspector.current;
      this.tree.rebuildTree((Document)this.tree.repository.get());
      // Puts back the holder's current element, which the rebuild may have cleared through the
      // tree's selection listener.
      this.tree.inspector.setCurrent(selected);
   }

   public final void afterRemoval(Node parent, Node node) {
      this.tree.rebuildTree((Document)this.tree.repository.get());
   }

   public final void afterMove(Node parent, Node node) {
      this.tree.rebuildTree((Document)this.tree.repository.get());
   }
}

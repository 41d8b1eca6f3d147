/*
 * Swing tree model over the document held in a repository, where a node's children are the list
 * stored in its "#tree.children" property by TreeChildrenVisitor. When the repository reports a
 * change other than UPDATED, listeners are removed from the outgoing document's prototype and
 * added to the current one, and the child lists are rebuilt. The attached listeners call back into
 * rebuildTree for insertions, removals and moves, and into fireNodesChanged for property changes.
 * Renames made in the tree editor go through the element's command manager.
 */
package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.SetPropertyCommand;
import com.talvitec.model.core2.Visitor;
import com.talvitec.plugin.Repository.ChangeType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public final class DocumentTreeModel implements TreeModel {
   private final EventListenerList listenerList = new EventListenerList();
   /**
    * Shared with the listener classes, which read the current document from it when they rebuild.
    */
   final SimpleRepository repository;
   /**
    * Read by TreeRefreshListener to save and restore the current element around a rebuild.
    */
   final LscProcessHolder inspector;
   private Visitor addListenersVisitor = new AddListenersVisitor(this);
   private Visitor removeListenersVisitor = new RemoveListenersVisitor(this);
   final EventListener elementListener = new TreeRefreshListener(this);
   final EventListener propertyListener = new TreeNodeChangeListener(this);

   public DocumentTreeModel(SimpleRepository repository, LscProcessHolder inspector) {
      this.repository = repository;
      this.inspector = inspector;
      repository.addListener((event) -> {
         // UPDATED changes keep the same document object, so the listeners and child lists stay as
         // they are.
         if (ChangeType.UPDATED.name().equals(event.getPropertyName())) {
            return;
         }

         Document document;
         // The old value is the document to detach from; when there is none, the new value is
         // passed instead.
         if ((document = (Document)event.getOldValue()) == null) {
            document = (Document)event.getNewValue();
         }

         this.documentChanged(document);
      });
      // Attaches to a document that is already in the repository when the model is created.
      this.documentChanged((Document)null);
   }

   final void rebuildTree(Document document) {
      // The child lists are recomputed before the event, so views that re-query after
      // treeStructureChanged read the new lists.
      document.acceptSafe(new TreeChildrenVisitor());
      TreeModelEvent event = new TreeModelEvent(this, new TreePath(this.getRoot()));
      this.fireEvent(TreeModelListener::treeStructureChanged, event);
   }

   /**
    * Detaching comes before attaching, so if the old and current document are the same object the
    * listeners end up registered once.
    */
   private void documentChanged(Document oldDocument) {
      if (oldDocument != null) {
         oldDocument.getPrototype().acceptSafe(this.removeListenersVisitor);
      }

      Document document;
      // With an empty repository nothing is attached and no event fires.
      if ((document = (Document)this.repository.get()) != null) {
         document.getPrototype().acceptSafe(this.addListenersVisitor);
         this.rebuildTree(document);
      }

   }

   @Override
   public final Object getRoot() {
      return this.repository.get();
   }

   public static List getChildren(Object node) {
      ArrayList children;
      // Nodes the visitor gave no list, such as the declaration and system properties, get an
      // empty list and so show as leaves.
      return (children = (ArrayList)((Element)node).getPropertyValue("#tree.children")) == null ? Collections.EMPTY_LIST : children;
   }

   @Override
   public final boolean isLeaf(Object node) {
      return getChildren(node).isEmpty();
   }

   @Override
   public final int getChildCount(Object parent) {
      return getChildren(parent).size();
   }

   @Override
   public final Object getChild(Object parent, int index) {
      return getChildren(parent).get(index);
   }

   @Override
   public final int getIndexOfChild(Object parent, Object child) {
      return getChildren(parent).indexOf(child);
   }

   @Override
   public final void valueForPathChanged(TreePath path, Object newValue) {
      Object node;
      // Only templates can be renamed, and the text of newValue becomes their "name" property.
      if ((node = path.getLastPathComponent()) instanceof AbstractTemplate) {
         // as a command, so the rename can be undone
         ((Element)node).getCommandManager().execute(new SetPropertyCommand((Element)node, "name", newValue.toString()));
      }

   }

   @Override
   public final void addTreeModelListener(TreeModelListener listener) {
      this.listenerList.add(TreeModelListener.class, listener);
   }

   @Override
   public final void removeTreeModelListener(TreeModelListener listener) {
      this.listenerList.remove(TreeModelListener.class, listener);
   }

   final void fireNodesChanged(TreeModelEvent e) {
      fireEvent(TreeModelListener::treeNodesChanged, e);
   }

   private void fireEvent(BiConsumer<TreeModelListener, TreeModelEvent> f, TreeModelEvent e) {
      Object[] listeners;
      // The listener list holds class and listener pairs, so the loop steps by two from the last
      // pair and notifies in reverse order of registration.
      for(int i = (listeners = this.listenerList.getListenerList()).length - 2; i >= 0; i -= 2) {
         if (listeners[i] == TreeModelListener.class) {
            f.accept((TreeModelListener)listeners[i + 1], e);
         }
      }

   }
}

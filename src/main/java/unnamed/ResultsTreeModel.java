/*
 * Tree model that shows only the parts of a document tree that lead to search occurrences. The
 * root and the element hierarchy come from a wrapped DocumentTreeModel, and that model's events
 * are re-fired through TreeModelForwarder. groupByElement fills extraChildren, a map from owner
 * element to its occurrences, then announces a structure change. getChildrenOf keeps the children
 * that lead to an occurrence and appends the node's own occurrences. Child lists are rebuilt from
 * scratch on every query.
 */
package unnamed;

import com.talvitec.model.core2.Element;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public final class ResultsTreeModel implements TreeModel {
    private EventListenerList listeners = new EventListenerList();
    /**
     * Maps each owner element to its occurrences in input order. It is cleared and refilled on
     * every groupByElement call.
     */
    private Map<Element, List<Occurrence>> extraChildren = new HashMap();
    private DocumentTreeModel treeModel;

    public ResultsTreeModel(SimpleRepository repository, LscProcessHolder processHolder) {
        this.treeModel = new DocumentTreeModel(repository, processHolder);
        this.treeModel.addTreeModelListener(new TreeModelForwarder(this));
    }

    /**
     * Walks up from the occurrence's owner, collecting elements until it reaches the root or an
     * element with no parent. It then reverses them under the root. For owner C under B under root
     * A, the list is [C, B] and the path is A, B, C, occurrence. An element with no parent is not
     * added.
     */
    public final TreePath getPath(Occurrence occ) {
        Element element = occ.getOwner();

        ArrayList path;
        Element parent;
        for (path = new ArrayList(); element != this.getRoot() && (parent = element.getParent()) != null; element = parent) {
            path.add(element);
        }

        TreePath treePath = new TreePath(this.getRoot());

        for (int i = path.size() - 1; i >= 0; --i) {
            treePath = treePath.pathByAddingChild(path.get(i));
        }

        return treePath.pathByAddingChild(occ);
    }

    /**
     * The returned map is the live field, so a later call clears and changes it.
     */
    public final Map<Element, List<Occurrence>> groupByElement(List<? extends Occurrence> occ) {
        this.extraChildren.clear();
        Iterator mapIt = occ.iterator();

        while (mapIt.hasNext()) {
            Occurrence o = (Occurrence) mapIt.next();
            Element owner = o.getOwner();
            this.extraChildren.putIfAbsent(owner, new ArrayList<>());
            this.extraChildren.get(owner).add(o);
        }
        // Fired from the root after grouping, so views reload the whole filtered tree.
        this.fireTreeEvent(TreeModelListener::treeStructureChanged, new TreeModelEvent(this, new TreePath(this.getRoot())));
        return this.extraChildren;
    }

    @Override
    public final Object getRoot() {
        return this.treeModel.getRoot();
    }

    // Only child elements that lead to an occurrence are shown, followed by the node's own occurrences.
    private List getChildrenOf(Object node) {
        // Occurrences and any other non-Element nodes have no children and show as leaves.
        if (node instanceof Element) {
            List children = new ArrayList();
            Iterator it = DocumentTreeModel.getChildren(node).iterator();

            while (it.hasNext()) {
                Element child = (Element) it.next();
                if (this.hasMatchingDescendant(child)) {
                    children.add(child);
                }
            }

            List extra;
            if ((extra = this.extraChildren.get(node)) != null) {
                children.addAll(extra);
            }
            return children;
        } else {
            return Collections.EMPTY_LIST;
        }
    }

    private boolean hasMatchingDescendant(Element element) {
        // Searches the whole subtree recursively on each call. An element is kept if it, or any
        // descendant, owns an occurrence.
        return this.extraChildren.containsKey(element) ? true : DocumentTreeModel.getChildren(element).stream().anyMatch(child -> this.hasMatchingDescendant((Element) child));
    }

    @Override
    public final Object getChild(Object parent, int index) {
        // The index refers to the filtered list, and uses the same order as getIndexOfChild and
        // getChildCount.
        return this.getChildrenOf(parent).get(index);
    }

    @Override
    public final int getChildCount(Object parent) {
        return this.getChildrenOf(parent).size();
    }

    @Override
    public final boolean isLeaf(Object node) {
        return this.getChildrenOf(node).size() == 0;
    }

    /**
     * Edits from the view are ignored, so the tree is read-only.
     */
    @Override
    public final void valueForPathChanged(TreePath path, Object newValue) {
    }

    @Override
    public final int getIndexOfChild(Object parent, Object child) {
        // Returns -1 when the child is not in the filtered list.
        return this.getChildrenOf(parent).indexOf(child);
    }

    @Override
    public final void addTreeModelListener(TreeModelListener listener) {
        this.listeners.add(TreeModelListener.class, listener);
    }

    @Override
    public final void removeTreeModelListener(TreeModelListener listener) {
        this.listeners.remove(TreeModelListener.class, listener);
    }

    final void fireTreeEvent(BiConsumer<TreeModelListener, TreeModelEvent> consumer, TreeModelEvent event) {
        Object[] listenerList = this.listeners.getListenerList();

        // EventListenerList stores class and listener pairs side by side. Stepping back by two
        // from length-2 visits each pair, so the listener added last is notified first.
        for (int i = listenerList.length - 2; i >= 0; i -= 2) {
            if (listenerList[i] == TreeModelListener.class) {
                consumer.accept((TreeModelListener) listenerList[i + 1], event);
            }
        }
    }
}

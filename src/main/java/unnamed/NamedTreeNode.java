/*
 * Swing tree node that keeps, beside the normal child list, a map from child name to child, so
 * children can be found by name and by a path of names, and that carries a checked flag and a
 * NodeType. add, insert and removeAllChildren keep the map in step with the child list; a later
 * child with an existing name replaces the earlier one in the map while both stay in the list.
 */
package unnamed;

import java.util.Collection;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class NamedTreeNode extends DefaultMutableTreeNode {
    private final HashMap children;
    protected final String name;
    protected boolean checked = false;
    protected NodeType kind = NodeType.Variable;

    public NamedTreeNode(String name){
        this.children = new HashMap();
        this.name = name;
        this.kind = NodeType.Variable;
    }

    public NamedTreeNode(String name, NodeType kind){
        this.children = new HashMap();
        this.name = name;
        this.kind = kind;
    }

    public final String getName() {
        return name;
    }

    /**
     * True when this node or any descendant reachable through the name map is checked; the search
     * stops at the first hit.
     */
    public boolean isAnyChecked(){
        if(checked) return true;

        Collection values = this.children.values();
        for(Object v : values)
            if(((NamedTreeNode)v).isAnyChecked())
                return true;

        return false;
    }

    public final void setChecked(boolean checked){
        this.checked = checked;

        // Unchecking spreads to every descendant in the map, while checking affects only this
        // node.
        if(!this.checked) {
            Collection<NamedTreeNode> values = this.children.values();
            for (NamedTreeNode v : values) v.setChecked(false);
        }
    }

    public final NodeType getKind(){ return kind; }

    public void removeAllChildren(){
        children.clear();
        super.removeAllChildren();
    }

    public void add(MutableTreeNode child){
        NamedTreeNode hc = (NamedTreeNode)child;
        if(hc != null)
            children.put(hc.name, hc);

        super.add(child);
    }

    public void insert(MutableTreeNode child, int index){
        NamedTreeNode hc = (NamedTreeNode)child;
        if(hc != null)
            children.put(hc.name, hc);

        super.insert(child, index);
    }

    public final NamedTreeNode getChild(String name){ return (NamedTreeNode)(this.children.get(name)); }

    /**
     * The first element must equal this node's own name, and each later element steps into the
     * named child; an empty path, a null or different first name, or any missing step gives null,
     * while {"root", "a"} on a node named root returns its child a.
     */
    public final NamedTreeNode findByPath(String[] path){
        NamedTreeNode node = this;

        if(path.length == 0) return null;
        if(path[0] == null) return null;
        if(!path[0].equals(name)) return null;

        for(int i = 1; i < path.length; i++){
            node = node.getChild(path[i]);
            if(node == null) break;
        }

        return node;
    }

    public String toString(){ return name; }

    /**
     * Leaf status follows the name map, not the Swing child list.
     */
    public boolean isLeaf(){
        return children.isEmpty(); // No children.
    }
}

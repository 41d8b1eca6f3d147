/*
 * Tree node for a variable, shown as its name followed by value text. Leaves get their text from
 * setValue. A Variable-kind node without its own text lists its children's values in braces.
 * Building that list also recomputes the node's checked flag, which marks a changed value, from
 * the same children.
 */
package unnamed;

/**
 * A node for displaying a variable and its value.
 */
public final class VariableNode extends NamedTreeNode {

    private String valueText = null;

    /** Creates a new instance of VariableNode */
    public VariableNode(String name) {
        super(name);
    }

    public VariableNode(String name, NodeType type) {
        super(name, type);
    }

    public final void setValue(String argValueText, boolean newChanged) {
        valueText = argValueText;
        checked = newChanged;
    }

    @Override
    public final boolean isAnyChecked() {
        return checked;
    }

    private String buildValueString() {
        if (valueText != null) {
            return valueText;
        } else {
            StringBuilder sb = new StringBuilder(" = {");
            // At most 128 children are listed. For example, 200 children show 128 values followed
            // by ",...".
            int limit = Math.min(128, getChildCount());
            // The flag is reset and then ORed over the listed children, so an aggregate counts as
            // changed if any listed element changed; elements past the limit are not counted.
            checked = false;
            for (int i = 0; i < limit; i++) {
                VariableNode node = (VariableNode) getChildAt(i);
                checked |= node.isAnyChecked();
                String s = node.buildValueString();
                if (s != null) {
                    s = s.trim();
                    // Child strings start with " = ", so the text after the first space is the
                    // bare value. For example, " = 5" gives "5", and a nested " = {1,2}" gives
                    // "{1,2}".
                    sb.append(s.substring(s.indexOf(' ') + 1).trim());
                    if (i < limit - 1) {
                        sb.append(",");
                    }
                }
            }
            if (getChildCount() > limit) {
                sb.append(",...");
            }
            sb.append("}");
            return sb.toString();
        }
    }

    @Override
    public final String toString() {
        if (valueText != null) {
            return name + valueText;
        }

        if (kind == NodeType.Variable) {
            return name + buildValueString();
        }

        return name;
    }
}

/*
 * Kinds a NamedTreeNode can have; Variable is its default.
 */
package unnamed;

public enum NodeType {
    Section,
    Process,
    Variable,
    Constraint,
}

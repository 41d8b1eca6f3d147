package com.talvitec.model.core2;

/**
 * Inserts a node into a parent after a given sibling (first when null): a location into a
 * template, a nail into an edge, a template into a document. The node is inserted as soon as the
 * command is made, so a tool can show and move it before commit or cancel.
 */
public class InsertElementCommand extends AbstractTransaction
{
   protected final Element parent;
   protected final Node after;
   protected final Node node;

   public InsertElementCommand(CommandManager manager, Element parent, Node after, Node node)
   {
      super(manager);
      this.parent = parent;
      this.after = after;
      this.node = node;
      // The node is inserted when the command is made; apply puts it back after the same sibling,
      // which must be in the parent by then.
      parent.insert(node, after);
   }

   /** Puts the new node at x, y. */
   @Override
   public void move(int x, int y)
   {
      // Moving sets the node's own x and y, which hides the prototype's defaults.
      node.setProperty("x", x);
      node.setProperty("y", y);
   }

   @Override
   protected void apply()
   {
      parent.insert(node, after);
   }

   @Override
   protected void revert()
   {
      parent.remove(node);
   }

   @Override
   public Element getModifiedElement()
   {
      return parent;
   }
}

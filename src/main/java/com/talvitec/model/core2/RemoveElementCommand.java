package com.talvitec.model.core2;

/**
 * Removes a node (location, edge, nail, template, ...) from its parent; undo puts it back at the
 * same place among its siblings.
 */
public class RemoveElementCommand extends Command
{
   protected final Node node;
   protected final Element parent;
   private Node previous;

   public RemoveElementCommand(Node node)
   {
      this.node = node;
      // The parent is fixed here, so undo returns the node to the element it came from.
      this.parent = node.getParent();
   }

   @Override
   public void execute()
   {
      // The place is taken now: earlier removals in the same step may have changed it.
      previous = node.getPrevious();
      parent.remove(node);
   }

   @Override
   public void undo()
   {
      // A null previous puts the node back first.
      parent.insert(node, previous);
   }

   @Override
   public Element getModifiedElement()
   {
      return parent;
   }
}

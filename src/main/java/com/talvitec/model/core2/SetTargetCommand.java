/*
 * Binds the end-point drag to the target of an edge.
 */
package com.talvitec.model.core2;

/** Drags the target end of an edge. */
public class SetTargetCommand extends SetEndPointCommand
{
   public SetTargetCommand(CommandManager manager, Edge edge)
   {
      super(manager, edge);
   }

   @Override
   protected AbstractLocation getEnd()
   {
      return edge.getTarget();
   }

   @Override
   protected void setEnd(AbstractLocation location)
   {
      edge.setTarget(location);
   }

   @Override
   protected Node nailPlace()
   {
      // The nail goes after the edge's last child, so it ends the nail list next to the target.
      return edge.getLast();
   }
}

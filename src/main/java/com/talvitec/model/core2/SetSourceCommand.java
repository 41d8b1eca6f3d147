/*
 * Binds the end-point drag to the source of an edge.
 */
package com.talvitec.model.core2;

/** Drags the source end of an edge. */
public class SetSourceCommand extends SetEndPointCommand
{
   public SetSourceCommand(CommandManager manager, Edge edge)
   {
      super(manager, edge);
   }

   @Override
   protected AbstractLocation getEnd()
   {
      return edge.getSource();
   }

   @Override
   protected void setEnd(AbstractLocation location)
   {
      edge.setSource(location);
   }

   @Override
   protected Node nailPlace()
   {
      // Null puts a nail made at this end first among the edge's nails, next to the source.
      return null;
   }
}

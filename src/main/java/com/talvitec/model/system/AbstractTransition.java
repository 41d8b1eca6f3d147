package com.talvitec.model.system;

/**
 * A step of a trace: the edges taken (null for the first step, which only holds the initial
 * state) and the state reached.
 */
public abstract class AbstractTransition
{
   /**
    * null for the first step of a trace.
    */
   protected SystemEdgeSelect[] edges;

   protected AbstractTransition(SystemEdgeSelect[] edges)
   {
      this.edges = edges;
   }

   public SystemEdgeSelect[] getEdges()
   {
      return edges;
   }

   public abstract SystemState getTarget();

   /** The row text of the transition in a trace list: its edges, one after the other. */
   public String getTransitionDescription()
   {
      // The first step has no edges, so its row is empty.
      if (edges == null || edges.length == 0)
      {
         return "";
      }
      StringBuilder s = new StringBuilder();
      for (int i = 0; i < edges.length; i++)
      {
         // For example, two edges with descriptions a and b give "a, b".
         s.append(i > 0 ? ", " : "").append(edges[i].getDescription());
      }
      return s.toString();
   }

   @Override
   public String toString()
   {
      return getTransitionDescription();
   }
}

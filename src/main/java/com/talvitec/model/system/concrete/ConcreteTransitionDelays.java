package com.talvitec.model.system.concrete;

import com.talvitec.engine.RangeSet;
import com.talvitec.model.system.SystemEdgeSelect;

/**
 * A transition enabled from a concrete state, with the delays after which it can be taken.
 * status: 0 or 2 the delays are open, 1 the transition is blocked, anything else the delays
 * belong to a player (game models), whose colour is player's.
 */
public class ConcreteTransitionDelays
{
   private final SystemEdgeSelect[] edges;
   private final RangeSet ranges;
   private final int status;
   private final int player;
   private final boolean selectable;

   public ConcreteTransitionDelays(SystemEdgeSelect[] edges, RangeSet ranges, int status, int player,
                                   boolean selectable)
   {
      // edges and ranges are kept as given. status takes the codes of the class comment.
      this.edges = edges;
      this.ranges = ranges;
      this.status = status;
      this.player = player;
      this.selectable = selectable;
   }

   public SystemEdgeSelect[] getEdges()
   {
      return edges;
   }

   public RangeSet getRanges()
   {
      return ranges;
   }

   public int getStatus()
   {
      return status;
   }

   public int getPlayer()
   {
      return player;
   }

   public boolean isSelectable()
   {
      return selectable;
   }

   /**
    * Joins the edge descriptions with ", " in array order. An empty array gives "".
    */
   public String getTransitionDescription()
   {
      StringBuilder s = new StringBuilder();
      for (int i = 0; i < edges.length; i++)
      {
         s.append(i > 0 ? ", " : "").append(edges[i].getDescription());
      }
      return s.toString();
   }
}

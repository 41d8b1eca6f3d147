package com.talvitec.model.system.concrete;

import com.talvitec.model.system.SystemEdgeSelect;

/**
 * A transition the engine picked at random, and the delay before it.
 */
public class RandomTransition
{
   public final SystemEdgeSelect[] edges;
   public final double delay;

   public RandomTransition(SystemEdgeSelect[] edges, double delay)
   {
      // The fields are public and final, but the edges array is shared, not copied.
      this.edges = edges;
      this.delay = delay;
   }
}

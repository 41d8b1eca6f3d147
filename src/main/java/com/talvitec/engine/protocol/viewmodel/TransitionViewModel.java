package com.talvitec.engine.protocol.viewmodel;

/**
 * A transition on the wire: its edges as (process index, edge index) pairs and, as the request
 * needs, the state reached, the location indices reached (trace steps) or the delays at which it
 * can be taken (concrete).
 */
public class TransitionViewModel
{
   public int[][] edges;
   public StateViewModel target;
   /**
    * Trace steps send only these location indices. The interpreter reads them rather than
    * target.locations.
    */
   public int[] locations;
   public double[][] ranges;
}

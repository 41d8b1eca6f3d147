package com.talvitec.engine.protocol.viewmodel;

import java.util.List;

/**
 * The answer for a concrete state: the state, its transitions up to the horizon and its Gantt rows.
 */
public class ConcreteSuccessorViewModel
{
   public StateViewModel state;
   /**
    * Each transition must carry edges and ranges; both are read without a null check.
    */
   public List<TransitionViewModel> transitions;
   public double maxDelay;
   /** The colour of each Gantt row in the state, null where it does not hold. */
   public Integer[] gantt;
}

package com.talvitec.model.system.concrete;

import com.talvitec.model.system.GanttChart;

/**
 * The engine's answer for a concrete state: the state, the transitions enabled from it within
 * the horizon asked for, its Gantt chart (bar times from the state on) and the longest delay.
 */
public class ConcreteSuccessor
{
   private final ConcreteState state;
   private final ConcreteTransitionDelays[] transitions;
   private final GanttChart ganttChart;
   private final double maxDelay;

   /**
    * The array and the chart are kept as given, not copied.
    */
   public ConcreteSuccessor(ConcreteState state, ConcreteTransitionDelays[] transitions,
                            GanttChart ganttChart, double maxDelay)
   {
      this.state = state;
      this.transitions = transitions;
      this.ganttChart = ganttChart;
      this.maxDelay = maxDelay;
   }

   public ConcreteState getState()
   {
      return state;
   }

   public ConcreteTransitionDelays[] getTransitions()
   {
      return transitions;
   }

   public GanttChart getGanttChart()
   {
      return ganttChart;
   }

   public double getMaxDelay()
   {
      return maxDelay;
   }
}

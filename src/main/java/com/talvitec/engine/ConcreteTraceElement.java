package com.talvitec.engine;

import com.talvitec.model.core2.DataSet2D;
import com.talvitec.model.system.AbstractTransition;
import com.talvitec.model.system.GanttChart;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteTransitionDelays;

/**
 * A step of a concrete trace: the delay and edges from the start state to the target, and what
 * the engine said about the target: its enabled transitions up to the horizon asked for, its
 * Gantt chart, the longest delay, and (once loaded) the trajectory of the delay.
 */
public class ConcreteTraceElement extends AbstractTransition
{
   private final double delay;
   private final ConcreteState start;
   private final ConcreteState target;
   private ConcreteTransitionDelays[] transitions;
   private final GanttChart ganttChart;
   private double maxDelay;
   private double horizon;
   private DataSet2D trajectory;

   public ConcreteTraceElement(double delay, SystemEdgeSelect[] edges, ConcreteState start, ConcreteState target,
                               ConcreteTransitionDelays[] transitions, GanttChart ganttChart, double maxDelay)
   {
      super(edges);
      this.delay = delay;
      this.start = start;
      this.target = target;
      this.transitions = transitions;
      this.ganttChart = ganttChart;
      // The chart's start is set to the start state's time, so a chart needs a non-null start.
      if (ganttChart != null)
      {
         ganttChart.setStart(start.getTime());
      }
      this.maxDelay = maxDelay;
      // The horizon starts out equal to the longest delay. setHorizon() changes it later, when the
      // transitions are computed again up to another delay.
      this.horizon = maxDelay;
   }

   public double getDelay()
   {
      return delay;
   }

   public ConcreteState getStart()
   {
      return start;
   }

   @Override
   public ConcreteState getTarget()
   {
      return target;
   }

   public ConcreteTransitionDelays[] getTransitions()
   {
      return transitions;
   }

   public void setTransitions(ConcreteTransitionDelays[] transitions)
   {
      this.transitions = transitions;
   }

   public GanttChart getGanttChart()
   {
      return ganttChart;
   }

   public double getMaxDelay()
   {
      return maxDelay;
   }

   public void setMaxDelay(double maxDelay)
   {
      this.maxDelay = maxDelay;
   }

   /** The delay up to which the transitions were computed. */
   public double getHorizon()
   {
      return horizon;
   }

   public void setHorizon(double horizon)
   {
      this.horizon = horizon;
   }

   public DataSet2D getTrajectory()
   {
      return trajectory;
   }

   public void setTrajectory(DataSet2D trajectory)
   {
      this.trajectory = trajectory;
   }

   /** E.g. "delay 2.5; P.a -> P.b {1; tau; 1;}" */
   public String traceFormat()
   {
      String edgesText = getTransitionDescription();
      return "delay " + delay + (edgesText.isEmpty() ? "" : "; " + edgesText);
   }

   @Override
   public String toString()
   {
      return traceFormat();
   }
}

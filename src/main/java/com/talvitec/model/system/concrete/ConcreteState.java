package com.talvitec.model.system.concrete;

import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.SystemState;

import java.util.Arrays;

/**
 * A concrete state: the location of each process, the values of the integer and floating-point
 * variables and of the clocks, and the time at which the state is reached.
 *
 * How to build one: {@code new ConcreteState(locations, vars, fpVars, clocks, time)} with
 * locations the processes' own SystemLocations by process index, vars and fpVars in the order of
 * TalvitecSystem.getVariables (integers first), clocks in the order of getClockNames.
 * The rest of a step: {@code new ConcreteTransitionDelays(edges, ranges, status, player,
 * selectable)} for each enabled transition, {@code new ConcreteSuccessor(state, transitions,
 * ganttChart, maxDelay)}, {@code new RandomTransition(edges, delay)}; a trace is a
 * {@code new ConcreteTrace()} to which the engine's ConcreteTraceElements are added.
 */
public class ConcreteState extends SystemState
{
   private final int[] vars;
   private final double[] fpVars;
   private final double[] clocks;
   /**
    * Not final: setTime changes the state after it is built, and with it equals and hashCode.
    */
   private double time;

   public ConcreteState(SystemLocation[] locations, int[] vars, double[] fpVars, double[] clocks, double time)
   {
      super(locations);
      // The arrays are kept as given and the getters return them, so changes through them alter
      // this state.
      this.vars = vars;
      this.fpVars = fpVars;
      this.clocks = clocks;
      this.time = time;
   }

   public int[] getVars()
   {
      return vars;
   }

   public double[] getFPVars()
   {
      return fpVars;
   }

   public double[] getClocks()
   {
      return clocks;
   }

   public double getTime()
   {
      return time;
   }

   public void setTime(double time)
   {
      this.time = time;
   }

   @Override
   public String traceFormat()
   {
      // E.g. "(P.idle Q._id2) @2.5".
      return super.traceFormat() + " @" + time;
   }

   @Override
   public boolean equals(Object o)
   {
      if (!(o instanceof ConcreteState))
      {
         return false;
      }
      ConcreteState s = (ConcreteState) o;
      // time is compared with ==, and the arrays element by element.
      return sameLocations(s) && s.time == time && Arrays.equals(s.vars, vars)
         && Arrays.equals(s.fpVars, fpVars) && Arrays.equals(s.clocks, clocks);
   }

   @Override
   public int hashCode()
   {
      // Leaves out fpVars and clocks. Equal states still hash alike, since equals compares more
      // than this.
      return locationsHash() * 31 + Arrays.hashCode(vars) + Double.hashCode(time);
   }
}

package com.talvitec.engine.protocol.viewmodel;

import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.SystemState;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.symbolic.SymbolicState;

/**
 * A state on the wire: the location index of each process, the integer variables and either
 * the clock zone (symbolic, raw DBM) or the clock values and the time (concrete).
 */
public class StateViewModel
{
   public int[] locations;
   public int[] variables;
   public int[][] zone;
   public double[] fpVariables;
   public double[] clocks;
   /**
    * Boxed so that a missing time stays null. The interpreter turns null into 0.
    */
   public Double time;

   public StateViewModel()
   {
   }

   /**
    * The concrete fields stay null here. The shared Gson is not set to serialize nulls, so they
    * are left out of the JSON.
    */
   public StateViewModel(SymbolicState state)
   {
      this.locations = indices(state);
      this.variables = state.getVariableValues();
      this.zone = state.getPolyhedron().getRaw();
   }

   public StateViewModel(ConcreteState state)
   {
      this.locations = indices(state);
      this.variables = state.getVars();
      this.fpVariables = state.getFPVars();
      this.clocks = state.getClocks();
      this.time = state.getTime();
   }

   /**
    * The order is the state's location order, one per process. interpretLocations relies on that
    * order.
    */
   private static int[] indices(SystemState state)
   {
      SystemLocation[] l = state.getLocations();
      int[] result = new int[l.length];
      for (int i = 0; i < l.length; i++)
      {
         result[i] = l[i].getIndex();
      }
      return result;
   }
}

package com.talvitec.model.system.symbolic;

import com.talvitec.model.system.AbstractTrace;

/**
 * A symbolic trace. Element 0 holds the initial state (a transition with no source and no edges).
 * cycle is the number of steps of the loop that ends the trace (0: the trace does not loop).
 *
 * The trace file (.xtr) is the initial state, each further transition, and a final ".":
 * <pre>
 *   state      := location index of each process, one a line; "."
 *                 "i j raw" for each bounded DBM entry (see Polyhedron); "."
 *                 the value of each variable, one a line; "."
 *   transition := "process-index edge-index select-values..." for each edge, one a line; "."
 *                 target state
 * </pre>
 */
public class SymbolicTrace extends AbstractTrace<SymbolicTransition>
{
   /**
    * Public and mutable; copy carries it over.
    */
   public int cycle;

   public SymbolicTrace()
   {
   }

   public SymbolicTrace(SymbolicState initial)
   {
      // The initial state is stored as a transition with no source and no edges, so every element
      // is a SymbolicTransition.
      elements.add(new SymbolicTransition(null, null, initial));
   }

   @Override
   public SymbolicTrace copy()
   {
      SymbolicTrace copy = new SymbolicTrace();
      copy.elements.addAll(elements);
      // The copy shares the transitions and their states, and removeVariablesByIndices changes
      // states in place, so such a removal shows in both traces.
      copy.cycle = cycle;
      return copy;
   }
}

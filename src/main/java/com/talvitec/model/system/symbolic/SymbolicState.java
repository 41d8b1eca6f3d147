package com.talvitec.model.system.symbolic;

import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.SystemState;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Arrays;

/**
 * A symbolic state: the location of each process, the value of each integer variable and the
 * clock zone.
 *
 * How to build one: {@code new SymbolicState(locations, values, new Polyhedron(clockNames, raw))}
 * with locations the processes' own SystemLocations by process index, values by variable index
 * (TalvitecSystem.getVariables) and raw the closed DBM over TalvitecSystem.getClockNames (see
 * Polyhedron). A step is {@code new SymbolicTransition(source, edges, target)}, a trace
 * {@code new SymbolicTrace(initialState)} to which the steps are added (field cycle: the length
 * of the loop that ends a cyclic trace, 0 for none).
 */
public class SymbolicState extends SystemState
{
   /**
    * Not final: removeVariablesByIndices replaces it with a shorter array, which changes equals,
    * hashCode and the XTR output.
    */
   private int[] variableValues;
   private final Polyhedron polyhedron;
   // the indices last removed, so that a state shared by two transitions loses them once
   private int[] removed;

   public SymbolicState(SystemLocation[] locations, int[] variableValues, Polyhedron polyhedron)
   {
      super(locations);
      this.variableValues = variableValues;
      this.polyhedron = polyhedron;
   }

   public int[] getVariableValues()
   {
      return variableValues;
   }

   public Polyhedron getPolyhedron()
   {
      return polyhedron;
   }

   void removeVariablesByIndices(int[] indices)
   {
      // Repeating the same indices does nothing, so a state that ends one step and starts the next
      // loses them once. Different indices apply to the already shortened array.
      if (Arrays.equals(indices, removed))
      {
         return;
      }
      removed = indices.clone();
      int[] kept = new int[variableValues.length];
      int n = 0;
      for (int i = 0; i < variableValues.length; i++)
      {
         final int index = i;
         // Keeps the unlisted values in order. E.g. {4, 7, 9} without index 1 becomes {4, 9}.
         // Indices outside the array are ignored.
         if (Arrays.stream(indices).noneMatch(x -> x == index))
         {
            kept[n++] = variableValues[i];
         }
      }
      variableValues = Arrays.copyOf(kept, n);
   }

   /** XTR: the location index of each process, ".", the zone (see Polyhedron), the values, ".". */
   public void writeXTRFormat(BufferedWriter writer) throws IOException
   {
      for (SystemLocation l : locations)
      {
         // Writes one index per process, in process order, not the names.
         writer.write(l.getIndex() + "\n");
      }
      writer.write(".\n");
      polyhedron.writeXTRFormat(writer);
      for (int v : variableValues)
      {
         writer.write(v + "\n");
      }
      writer.write(".\n");
   }

   @Override
   public boolean equals(Object o)
   {
      if (!(o instanceof SymbolicState))
      {
         return false;
      }
      SymbolicState s = (SymbolicState) o;
      return sameLocations(s) && Arrays.equals(s.variableValues, variableValues)
         && s.polyhedron.equals(polyhedron);
   }

   @Override
   public int hashCode()
   {
      // Leaves out the zone. Equal states still hash alike, since equals compares it too.
      return locationsHash() * 31 + Arrays.hashCode(variableValues);
   }
}

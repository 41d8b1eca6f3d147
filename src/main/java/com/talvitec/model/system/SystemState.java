package com.talvitec.model.system;

import java.util.Arrays;

/**
 * A state of the system: the current location of each process (by process index; the same
 * SystemLocation objects the processes hold).
 */
public abstract class SystemState
{
   protected final SystemLocation[] locations;

   protected SystemState(SystemLocation[] locations)
   {
      // The array is kept as given, and getLocations hands out this same array.
      this.locations = locations;
   }

   public SystemLocation[] getLocations()
   {
      return locations;
   }

   /** The row text of the state in a trace list. */
   public String traceFormat()
   {
      StringBuilder s = new StringBuilder("(");
      for (int i = 0; i < locations.length; i++)
      {
         s.append(i > 0 ? " " : "").append(locations[i].getQualifiedName());
      }
      return s.append(")").toString();
   }

   // locations are compared by process and index
   protected final boolean sameLocations(SystemState other)
   {
      if (other.locations.length != locations.length)
      {
         return false;
      }
      for (int i = 0; i < locations.length; i++)
      {
         // Only the indices count, not the SystemLocation objects, so states built from different
         // objects for the same locations still match.
         if (locations[i].getIndex() != other.locations[i].getIndex()
             || locations[i].getProcess().getIndex() != other.locations[i].getProcess().getIndex())
         {
            return false;
         }
      }
      return true;
   }

   protected final int locationsHash()
   {
      int[] ids = new int[locations.length];
      for (int i = 0; i < ids.length; i++)
      {
         // Hashes only the location indices, a part of what sameLocations compares, so equal
         // states hash alike.
         ids[i] = locations[i].getIndex();
      }
      return Arrays.hashCode(ids);
   }

   @Override
   public String toString()
   {
      return traceFormat();
   }
}

package com.talvitec.model.system;

import com.talvitec.model.core2.Location;

/**
 * A location of a process, linked to the location of the document's template.
 */
public class SystemLocation
{
   private final Process process;
   private final int index;
   private final String name;
   private final Location location;

   /**
    * index is the location's number within its process. State equality compares it together with
    * the process index.
    */
   public SystemLocation(Process process, int index, String name, Location location)
   {
      this.process = process;
      this.index = index;
      this.name = name;
      this.location = location;
   }

   public Process getProcess()
   {
      return process;
   }

   public int getIndex()
   {
      return index;
   }

   public String getName()
   {
      return name;
   }

   public Location getLocation()
   {
      return location;
   }

   /** The name, or "_id" and the index for an unnamed location, prefixed by the process. */
   public String getQualifiedName()
   {
      // An unnamed location (null or empty name) at index 3 of P prints as "P._id3".
      return process.getName() + "." + (name == null || name.isEmpty() ? "_id" + index : name);
   }

   @Override
   public String toString()
   {
      return getQualifiedName();
   }
}

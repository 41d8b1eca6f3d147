/*
 * Makes new locations, branch points and edges, each built on the element found in the template's
 * "#location", "#branchpoint" or "#edge" property.
 */
package com.talvitec.model.core2;

/** A timed automaton template: locations, branch points and edges. */
public class Template extends AbstractTemplate
{
   public Template(Element prototype)
   {
      super(prototype);
   }

   public Location createLocation()
   {
      // The new location is not added to the template here; the caller inserts it.
      return new Location((Element)getPropertyValue("#location"));
   }

   public BranchPoint createBranchPoint()
   {
      return new BranchPoint((Element)getPropertyValue("#branchpoint"));
   }

   public Edge createEdge()
   {
      return new Edge((Element)getPropertyValue("#edge"));
   }
}

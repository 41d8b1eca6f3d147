/*
 * A location that visitors see as such, tagged "location" in paths, whose importInto takes its
 * prototype from the container's "#location".
 */
package com.talvitec.model.core2;

public class Location extends AbstractLocation
{
   public Location(Element prototype)
   {
      super(prototype);
   }

   @Override
   public void accept(Visitor visitor)
   {
      visitor.visitLocation(this);
   }

   @Override
   public String getXPathTag()
   {
      return "location";
   }

   @Override
   protected String getPrototypeKey()
   {
      return "#location";
   }
}

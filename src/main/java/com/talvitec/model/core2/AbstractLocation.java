package com.talvitec.model.core2;

/** Something an edge can start or end at. */
public abstract class AbstractLocation extends Node
{
   public AbstractLocation(Element prototype)
   {
      super(prototype);
   }

   /** The name, or the XPath step when the location has none. */
   public String getName()
   {
      Object name = getPropertyValue("name");
      // An empty name counts as none; a branch point at index 2 then is named "branchpoint[2]".
      if (name == null || name.toString().isEmpty())
      {
         return getXPathTag() + "[" + getIndex() + "]";
      }
      return name.toString();
   }

   @Override
   protected String getFriendlyName()
   {
      return getName();
   }
}

// Stand-in for SwiXML's Attribute (not served with a W3C-DOM API): one XML attribute of a view.
package org.swixml;

public class Attribute
{
   private final String name;
   private final String value;

   public Attribute(String name, String value)
   {
      this.name = name;
      this.value = value;
   }

   public String getName()
   {
      return name;
   }

   public String getValue()
   {
      return value;
   }
}

package com.talvitec.model.core2;

/**
 * A named value of an element. A property is an element itself, so it can carry properties of its
 * own (label positions, colours, errors). Its prototype is the property of the same name in the
 * owner's prototype.
 */
public class Property extends Element
{
   protected String name;
   protected Object value;

   public Property(String name, Object value)
   {
      // A property has no prototype of its own; getPrototype finds it through the parent.
      super(null);
      this.name = name;
      this.value = value;
   }

   public String getName()
   {
      return name;
   }

   public Object getValue()
   {
      return value;
   }

   /** Sets the value and tells the listeners. */
   public void setValue(Object value)
   {
      Object old = this.value;
      this.value = value;
      // A property not yet attached to an element changes without telling anyone.
      if (parent != null)
      {
         parent.fireChanged(this, old, value);
      }
   }

   @Override
   public Property getPrototype()
   {
      if (parent == null || parent.getPrototype() == null)
      {
         return null;
      }
      Property p = parent.getPrototype().getProperty(name);
      // Null rather than itself, so a walk up the prototypes cannot loop on this property.
      return p == this ? null : p;
   }

   @Override
   public void accept(Visitor visitor)
   {
      visitor.visitProperty(this);
   }

   /** Labels of locations and edges are "label[@kind='guard']" in XPaths; the rest go by name. */
   @Override
   public String getXPathTag()
   {
      // The name label keeps the tag "name" even on locations and edges.
      if ((parent instanceof AbstractLocation || parent instanceof Edge) && !name.equals("name"))
      {
         return "label[@kind='" + name + "']";
      }
      return name;
   }

   @Override
   protected String getFriendlyName()
   {
      return name;
   }

   @Override
   public String toString()
   {
      return value == null ? "" : value.toString();
   }
}

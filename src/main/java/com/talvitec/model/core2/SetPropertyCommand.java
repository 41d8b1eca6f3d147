package com.talvitec.model.core2;

import java.util.ArrayList;

/**
 * Sets one property of an element; a null value removes the local property, so the prototype's
 * value shows again. Undo brings back the property as it was, with its own properties (a label's
 * position and colour). Later settings of the same property can collapse into it.
 */
public class SetPropertyCommand extends CollapsableCommand
{
   protected final Element element;
   protected final String name;
   protected final Object value;
   private Property saved;

   public SetPropertyCommand(Element element, String name, Object value)
   {
      this.element = element;
      this.name = name;
      this.value = value;
   }

   @Override
   protected void executeOwn()
   {
      // The snapshot is taken first, since setProperty may change or drop the local property it
      // copies.
      saved = snapshot(element.getLocalProperty(name));
      element.setProperty(name, value);
   }

   @Override
   protected void undoOwn()
   {
      restore(element, name, saved);
   }

   @Override
   protected boolean accepts(Command next)
   {
      // Only settings of the same property on the same element object collapse.
      return next instanceof SetPropertyCommand && ((SetPropertyCommand)next).element == element
         && ((SetPropertyCommand)next).name.equals(name);
   }

   @Override
   public Element getModifiedElement()
   {
      return element;
   }

   /** A detached copy of the property with its own properties, or null. */
   static Property snapshot(Property property)
   {
      try
      {
         return property == null ? null : (Property)property.clone();
      }
      catch (CloneNotSupportedException e)
      {
         throw new IllegalStateException(e);
      }
   }

   /** Makes the local property name of owner equal to the snapshot again (absent when null). */
   static void restore(Element owner, String name, Property saved)
   {
      if (saved == null)
      {
         // No snapshot means the property was not local, so setting null removes it again.
         owner.setProperty(name, null);
         return;
      }
      Property p = owner.getLocalProperty(name);
      if (p == null)
      {
         p = owner.setProperty(name, saved.getValue());
      }
      else if (p.getValue() != saved.getValue())
      {
         p.setValue(saved.getValue());
      }
      // Sub-properties the snapshot lacks are removed; the keys are copied because removal changes
      // the map.
      for (String key : new ArrayList<>(p.getProperties().keySet()))
      {
         if (!saved.isPropertyLocal(key))
         {
            p.setProperty(key, null);
         }
      }
      for (Property s : saved.getProperties().values())
      {
         // Each saved sub-property is then restored the same way, to any depth.
         restore(p, s.getName(), s);
      }
   }
}

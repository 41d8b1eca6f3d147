package com.talvitec.model.core2;

import com.talvitec.engine.Option;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Values of engine options, by option name, in their text form. A value not set here comes from
 * the prototype (document settings, then the engine's defaults).
 */
public class EngineSettings extends Element
{
   /**
    * A value missing here is looked up in the prototype chain.
    */
   public EngineSettings(EngineSettings prototype)
   {
      super(prototype);
   }

   @Override
   public EngineSettings getPrototype()
   {
      return (EngineSettings)prototype;
   }

   /**
    * Nothing is fired, so listeners do not hear that the inherited values may have changed.
    */
   public void setPrototype(EngineSettings prototype)
   {
      this.prototype = prototype;
   }

   /** The text value of the option, own or inherited; null when none is set. */
   public String getValue(String name)
   {
      // Every value here must be a String, or the cast fails.
      return (String)getPropertyValue(name);
   }

   /** Sets the text value; null removes it so the inherited one applies. */
   public void setValue(String name, String value)
   {
      setProperty(name, value);
   }

   /** The option's value in its own type, the option's default when unset or unreadable. */
   public Object getValue(Option option)
   {
      String text = getValue(option.getName());
      // A value the option cannot parse falls back to the option's default, just like an unset
      // one.
      Object value = text == null ? null : option.parse(text);
      return value == null ? option.getDefaultValue() : value;
   }

   public void setValue(Option option, Object value)
   {
      // A null value removes the local text, so the inherited one applies again.
      setValue(option.getName(), value == null ? null : option.format(value));
   }

   /** Drops the own value, so the inherited one applies. */
   public void resetToDefault(String name)
   {
      setValue(name, null);
   }

   public boolean isSet(String name)
   {
      // Only local values count; inherited ones report false.
      return isPropertyLocal(name);
   }

   /** The values set here (not the inherited ones). */
   public Map<String, String> getValues()
   {
      Map<String, String> values = new LinkedHashMap<>();
      for (Property p : properties.values())
      {
         values.put(p.getName(), (String)p.getValue());
      }
      return values;
   }

   /** A copy with the same own values and prototype, without listeners. */
   public EngineSettings copy()
   {
      // Values are copied with define, so the copy fires nothing, and it shares this object's
      // prototype.
      EngineSettings copy = new EngineSettings(getPrototype());
      for (Property p : properties.values())
      {
         copy.define(p.getName(), p.getValue());
      }
      return copy;
   }

   @Override
   public void accept(Visitor visitor)
   {
      visitor.visitSettings(this);
   }

   @Override
   public String getXPathTag()
   {
      return "options";
   }
}

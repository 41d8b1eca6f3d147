package com.talvitec.engine;

import com.talvitec.model.core2.EngineSettings;

/**
 * An engine option: its command-line name (e.g. "--search-order"), the text shown for it and
 * its default.
 */
public abstract class Option
{
   private final String name;
   private final String display;

   protected Option(String name, String display)
   {
      this.name = name;
      this.display = display;
   }

   public String getName()
   {
      return name;
   }

   public String getDisplay()
   {
      return display;
   }

   /**
    * OptionSet returns null here; value options return their typed default.
    */
   public abstract Object getDefaultValue();

   /** The value written for this option in settings and on the wire. */
   public String format(Object value)
   {
      // String.valueOf, so a null value is written as "null".
      return String.valueOf(value);
   }

   /** The value of the text form, or null when it is not one of this option's values. */
   public abstract Object parse(String text);

   /** Whether the settings hold a value of their own for this option. */
   public boolean isSet(EngineSettings settings)
   {
      // Null settings count as unset.
      return settings != null && settings.isSet(name);
   }

   public abstract void accept(OptionVisitor visitor);

   @Override
   public String toString()
   {
      // The display text, not the command-line name.
      return display;
   }
}

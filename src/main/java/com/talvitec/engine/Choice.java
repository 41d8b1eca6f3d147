package com.talvitec.engine;

/**
 * One value of a choice option: the value sent to the engine and the text shown.
 */
public class Choice
{
   private final String value;
   private final String display;

   public Choice(String value, String display)
   {
      this.value = value;
      this.display = display;
   }

   public String getValue()
   {
      return value;
   }

   public String getDisplay()
   {
      return display;
   }

   @Override
   public boolean equals(Object o)
   {
      // Equality and hash use the value only, so two choices with different display text are
      // equal. The value must not be null.
      return o instanceof Choice && ((Choice) o).value.equals(value);
   }

   @Override
   public int hashCode()
   {
      return value.hashCode();
   }

   @Override
   public String toString()
   {
      // The display text, not the value sent to the engine.
      return display;
   }
}

/*
 * An option whose value is one of a fixed list of Choice objects. format turns a choice into its
 * engine value, and parse maps that value back to the listed Choice.
 */
package com.talvitec.engine;

import java.util.List;

public class ChoiceOption extends Option
{
   private final List<Choice> choices;
   private final Choice defaultValue;

   public ChoiceOption(String name, String display, List<Choice> choices, Choice defaultValue)
   {
      super(name, display);
      this.choices = choices;
      this.defaultValue = defaultValue;
   }

   public List<Choice> getChoices()
   {
      return choices;
   }

   @Override
   public Choice getDefaultValue()
   {
      return defaultValue;
   }

   @Override
   public String format(Object value)
   {
      return ((Choice) value).getValue();
   }

   @Override
   public Object parse(String text)
   {
      // This is a linear search by value where the first match wins; unmatched or null text
      // returns null.
      for (Choice c : choices)
      {
         if (c.getValue().equals(text))
         {
            return c;
         }
      }
      return null;
   }

   @Override
   public void accept(OptionVisitor visitor)
   {
      visitor.visit(this);
   }
}

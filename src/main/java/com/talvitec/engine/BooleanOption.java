/*
 * An option holding a Boolean value that visitors reach through their own visit overload.
 */
package com.talvitec.engine;

public class BooleanOption extends ValueOption<Boolean>
{
   public BooleanOption(String name, String display, boolean defaultValue)
   {
      super(name, display, defaultValue);
   }

   @Override
   public Object parse(String text)
   {
      // Case matters: "True" or "yes" gives null.
      return "true".equals(text) ? Boolean.TRUE : "false".equals(text) ? Boolean.FALSE : null;
   }

   @Override
   public void accept(OptionVisitor visitor)
   {
      visitor.visit(this);
   }
}

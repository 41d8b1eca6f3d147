/*
 * Integer option whose text is read by Integer.valueOf and parses only inside the closed range;
 * visitors get it through visit(IntegerOption).
 */
package com.talvitec.engine;

public class IntegerOption extends NumberOption<Integer>
{
   public IntegerOption(String name, String display, int defaultValue, int rangeMin, int rangeMax)
   {
      super(name, display, defaultValue, rangeMin, rangeMax, Integer::valueOf);
   }

   @Override
   public void accept(OptionVisitor visitor)
   {
      visitor.visit(this);
   }
}

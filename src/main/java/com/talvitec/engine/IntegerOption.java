package com.talvitec.engine;

public class IntegerOption extends ValueOption<Integer>
{
   private final Integer rangeMin;
   private final Integer rangeMax;

   public IntegerOption(String name, String display, int defaultValue, int rangeMin, int rangeMax)
   {
      super(name, display, defaultValue);
      this.rangeMin = rangeMin;
      this.rangeMax = rangeMax;
   }

   public Integer getRangeMin()
   {
      return rangeMin;
   }

   public Integer getRangeMax()
   {
      return rangeMax;
   }

   @Override
   public Object parse(String text)
   {
      try
      {
         int v = Integer.parseInt(text);
         return v >= rangeMin && v <= rangeMax ? v : null;
      }
      catch (NumberFormatException e)
      {
         return null;
      }
   }

   @Override
   public void accept(OptionVisitor visitor)
   {
      visitor.visit(this);
   }
}

package com.talvitec.engine;

public class DecimalOption extends ValueOption<Double>
{
   private final Double rangeMin;
   private final Double rangeMax;
   private final int fracMin;
   private final int fracMax;

   public DecimalOption(String name, String display, double defaultValue, double rangeMin, double rangeMax,
                        int fracMin, int fracMax)
   {
      super(name, display, defaultValue);
      this.rangeMin = rangeMin;
      this.rangeMax = rangeMax;
      this.fracMin = fracMin;
      this.fracMax = fracMax;
   }

   public Double getRangeMin()
   {
      return rangeMin;
   }

   public Double getRangeMax()
   {
      return rangeMax;
   }

   public int getFracMin()
   {
      return fracMin;
   }

   public int getFracMax()
   {
      return fracMax;
   }

   @Override
   public Object parse(String text)
   {
      try
      {
         double v = Double.parseDouble(text);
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

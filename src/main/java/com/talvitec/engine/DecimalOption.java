/*
 * A Double option built on NumberOption and handed Double::valueOf along with its range; it adds
 * fracMin and fracMax, which this class only stores and returns.
 */
package com.talvitec.engine;

public class DecimalOption extends NumberOption<Double>
{
   private final int fracMin;
   private final int fracMax;

   public DecimalOption(String name, String display, double defaultValue, double rangeMin, double rangeMax,
                        int fracMin, int fracMax)
   {
      super(name, display, defaultValue, rangeMin, rangeMax, Double::valueOf);
      this.fracMin = fracMin;
      this.fracMax = fracMax;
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
   public void accept(OptionVisitor visitor)
   {
      visitor.visit(this);
   }
}

package com.talvitec.engine;

import java.util.function.Function;

/**
 * An option with a number value in a closed range; a text out of the range parses to null.
 */
public abstract class NumberOption<T extends Comparable<T>> extends ValueOption<T>
{
   private final T rangeMin;
   private final T rangeMax;
   private final Function<String, T> reader;

   protected NumberOption(String name, String display, T defaultValue, T rangeMin, T rangeMax, Function<String, T> reader)
   {
      super(name, display, defaultValue);
      this.rangeMin = rangeMin;
      this.rangeMax = rangeMax;
      this.reader = reader;
   }

   public T getRangeMin()
   {
      return rangeMin;
   }

   public T getRangeMax()
   {
      return rangeMax;
   }

   @Override
   public Object parse(String text)
   {
      try
      {
         // Only NumberFormatException from the reader becomes null; any other exception passes
         // out.
         T v = reader.apply(text);
         // Both bounds are inclusive: with range 1 to 10, "1" and "10" parse, "0" and "11" give
         // null.
         return v.compareTo(rangeMin) >= 0 && v.compareTo(rangeMax) <= 0 ? v : null;
      }
      catch (NumberFormatException e)
      {
         return null;
      }
   }
}

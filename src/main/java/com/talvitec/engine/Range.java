/*
 * Closed interval: contains includes both bounds, so [2.0, 5.0] holds 2.0 and 5.0, and toString
 * prints it that way.
 */
package com.talvitec.engine;

/**
 * A closed interval of delays.
 */
public class Range
{
   public final double start;
   public final double end;

   public Range(double start, double end)
   {
      this.start = start;
      this.end = end;
   }

   public boolean contains(double value)
   {
      return value >= start && value <= end;
   }

   @Override
   public String toString()
   {
      return "[" + start + ", " + end + "]";
   }
}

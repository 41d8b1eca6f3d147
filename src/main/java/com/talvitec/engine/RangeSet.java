package com.talvitec.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * The delays at which a transition can be taken, as sorted disjoint ranges.
 */
public class RangeSet
{
   private final List<Range> ranges;

   public RangeSet(List<Range> ranges)
   {
      this.ranges = new ArrayList<>(ranges);
   }

   public List<Range> getRanges()
   {
      return ranges;
   }

   public boolean contains(double value)
   {
      for (Range r : ranges)
      {
         if (r.contains(value))
         {
            return true;
         }
      }
      return false;
   }

   /** The range holding value, else the one with the nearest bound; null when empty. */
   public Range getClosestRange(double value)
   {
      Range best = null;
      double bestDistance = Double.POSITIVE_INFINITY;
      for (Range r : ranges)
      {
         double d = r.contains(value) ? 0 : Math.min(Math.abs(r.start - value), Math.abs(value - r.end));
         if (d < bestDistance)
         {
            best = r;
            bestDistance = d;
         }
      }
      return best;
   }
}

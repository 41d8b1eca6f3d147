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
      // Copied, so later changes to the caller's list do not reach the set.
      this.ranges = new ArrayList<>(ranges);
   }

   public List<Range> getRanges()
   {
      return ranges;
   }

   /** The earliest delay of the set; the set is not empty. */
   public double getStart()
   {
      return ranges.get(0).start;
   }

   /** The latest delay of the set, possibly infinite. */
   public double getEnd()
   {
      return ranges.get(ranges.size() - 1).end;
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
         // Distance to the nearer bound: for [3, 4] and value 2 it is 1.
         double d = r.contains(value) ? 0 : Math.min(Math.abs(r.start - value), Math.abs(value - r.end));
         // Strict, so a tie keeps the earlier range: [0, 1] and [3, 4] at 2 give [0, 1]. A NaN
         // value matches nothing and gives null.
         if (d < bestDistance)
         {
            best = r;
            bestDistance = d;
         }
      }
      return best;
   }
}

package com.talvitec.model.system;

import com.talvitec.model.system.concrete.Limit;

/**
 * A bar of a Gantt row: the value a row expression has from one time to another. The pixel
 * fields are set by the panel that paints the bar, for hit testing.
 */
public class GanttBar implements Cloneable
{
   public Limit fromTime;
   public Limit toTime;
   public int value;
   /**
    * Pixel bounds, inclusive, as last painted; they stay 0 until the bar is painted.
    */
   public int xStart;
   public int xEnd;
   public int yStart;
   public int yEnd;

   public GanttBar(Limit fromTime, Limit toTime, int value)
   {
      this.fromTime = fromTime;
      this.toTime = toTime;
      this.value = value;
   }

   /** Whether a point lies on the bar as last painted. */
   public boolean insideBar(int x, int y)
   {
      // An unbounded bar runs to the right edge, so xEnd is not checked for it.
      return x >= xStart && (toTime.isUnbounded() || x <= xEnd) && y >= yStart && y <= yEnd;
   }

   @Override
   protected GanttBar clone()
   {
      try
      {
         // Shallow: the copy shares fromTime and toTime.
         return (GanttBar) super.clone();
      }
      catch (CloneNotSupportedException e)
      {
         throw new AssertionError(e);
      }
   }

   /** E.g. "[2, 5): 1" */
   @Override
   public String toString()
   {
      // An unbounded end always closes with ")".
      return (fromTime.isStrict() ? "(" : "[") + fromTime + ", " + toTime
         + (toTime.isUnbounded() || toTime.isStrict() ? ")" : "]") + ": " + value;
   }
}

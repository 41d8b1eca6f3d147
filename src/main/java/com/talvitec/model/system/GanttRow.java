package com.talvitec.model.system;

import com.talvitec.model.system.concrete.Limit;

import java.util.ArrayList;
import java.util.List;

/**
 * A labelled row of a Gantt chart, its bars in time order.
 */
public class GanttRow
{
   public String label;
   private final ArrayList<GanttBar> bars = new ArrayList<>();

   public GanttRow(String label, List<GanttBar> bars)
   {
      this.label = label;
      if (bars != null)
      {
         // The list is copied; the bars are shared.
         this.bars.addAll(bars);
      }
   }

   public int noOfBars()
   {
      return bars.size();
   }

   public GanttBar getFromNum(int i)
   {
      return bars.get(i);
   }

   /**
    * Appends a bar. An open-ended last bar is closed where the new bar starts; a bar that goes on
    * with the same value from where the last one ends is joined to it.
    */
   public void addBar(GanttBar bar)
   {
      // Example: after [2, ∞): 1, a bar [5, ∞): 2 closes the last bar to [2, 5): 1. With value 1
      // instead, the last bar just stays [2, ∞): 1.
      if (!bars.isEmpty())
      {
         GanttBar last = bars.get(bars.size() - 1);
         double start = bar.fromTime.getValue();
         if (last.toTime.isUnbounded() || last.toTime.getValue() > start)
         {
            // The end is strict unless the new bar starts strictly, so the shared time belongs to
            // exactly one of the two bars.
            last.toTime = new Limit(start, !bar.fromTime.isStrict());
         }
         // A new bar starting at or before the last bar's start replaces that bar; only the last
         // one is removed.
         if (!last.fromTime.isUnbounded() && last.fromTime.getValue() >= start)
         {
            bars.remove(bars.size() - 1);
         }
         else if (last.value == bar.value && last.toTime.getValue() == start)
         {
            last.toTime = bar.toTime;
            return;
         }
      }
      bars.add(bar);
   }

   /**
    * Makes the bar running at one time (where a step began) end at another (where it ended), and
    * drops the bars after it; a bar left empty goes too.
    */
   void cut(double from, double to)
   {
      // Example: cut(2, 4) on [0, 2): 1, [2, 6): 2, [6, 8): 3 drops the bar from 6 and leaves [0,
      // 2): 1, [2, 4): 2.
      while (!bars.isEmpty() && bars.get(bars.size() - 1).fromTime.getValue() > from)
      {
         bars.remove(bars.size() - 1);
      }
      if (!bars.isEmpty() && bars.get(bars.size() - 1).toTime.getValue() > from)
      {
         bars.get(bars.size() - 1).toTime = new Limit(to, true);
         // A bar that starts at or after the new end would be empty.
         if (bars.get(bars.size() - 1).fromTime.getValue() >= to)
         {
            bars.remove(bars.size() - 1);
         }
      }
   }

   GanttRow deepCopy()
   {
      GanttRow copy = new GanttRow(label, null);
      for (GanttBar b : bars)
      {
         // Bars are cloned because addBar changes the last bar's end, and that must not reach this
         // row.
         copy.bars.add(b.clone());
      }
      return copy;
   }
}

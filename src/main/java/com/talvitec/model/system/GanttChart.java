package com.talvitec.model.system;

import com.talvitec.model.system.concrete.Limit;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of bars over time, one row per expression of the model's Gantt declaration. The engine
 * gives one for the system (its rows, with the bars of the initial state) and one with each
 * concrete step, whose bar times count from the state of that step; add joins a step's chart
 * onto a run's chart.
 */
public class GanttChart implements Cloneable
{
   /**
    * Not final, so that clone can give the copy its own list.
    */
   private ArrayList<GanttRow> rows = new ArrayList<>();
   /** For a step's chart: the time of the state the step left. */
   private double start;

   public GanttChart(List<GanttRow> rows)
   {
      // The list is copied; the rows are shared.
      if (rows != null)
      {
         this.rows.addAll(rows);
      }
   }

   public GanttChart()
   {
   }

   public int noOfRows()
   {
      return rows.size();
   }

   public GanttRow getRow(int i)
   {
      return rows.get(i);
   }

   /**
    * Adds the chart of a state reached at the given time: the bars running where the step began
    * now end at that time, later ones go, and its bars, moved by that time, go on the rows of the
    * same index (rows missing here are added with their labels).
    */
   public void add(double time, GanttChart step)
   {
      // Example: a run row [0, ∞): 1, plus a step that began at 0, was reached at 3 and has the
      // bar [0, ∞): 2, gives [0, 3): 1 then [3, ∞): 2.
      for (GanttRow row : rows)
      {
         row.cut(step.start, time);
      }
      for (int i = 0; i < step.noOfRows(); i++)
      {
         GanttRow from = step.getRow(i);
         if (i >= rows.size())
         {
            // A new row takes the step row's label and starts empty.
            rows.add(new GanttRow(from.label, null));
         }
         GanttRow to = rows.get(i);
         for (int k = 0; k < from.noOfBars(); k++)
         {
            GanttBar b = from.getFromNum(k);
            to.addBar(new GanttBar(b.fromTime.shift(time), b.toTime.shift(time), b.value));
         }
      }
   }

   public void setStart(double start)
   {
      this.start = start;
   }

   /** The latest bounded bar end (or start, for open-ended bars); unbounded if there is none. */
   public Limit maximalNonInfiniteEndTime()
   {
      Limit max = new Limit();
      for (GanttRow row : rows)
      {
         for (int k = 0; k < row.noOfBars(); k++)
         {
            GanttBar b = row.getFromNum(k);
            // An open-ended bar counts by its start.
            Limit end = b.toTime.isUnbounded() ? b.fromTime : b.toTime;
            if (!end.isUnbounded() && (max.isUnbounded() || end.getValue() > max.getValue()))
            {
               max = end;
            }
         }
      }
      return max;
   }

   /** A copy whose rows and bars can change without touching this chart. */
   @Override
   public Object clone() throws CloneNotSupportedException
   {
      // super.clone copies start; the rows are then copied bar by bar.
      GanttChart copy = (GanttChart) super.clone();
      copy.rows = new ArrayList<>();
      for (GanttRow row : rows)
      {
         copy.rows.add(row.deepCopy());
      }
      return copy;
   }
}

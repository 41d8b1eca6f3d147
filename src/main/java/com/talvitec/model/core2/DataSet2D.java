/*
 * Keeps the series of one plot in the order they were added, together with the title, axis labels
 * and comment lines. getMinimum and getMaximum merge the bounds of all series into one box.
 */
package com.talvitec.model.core2;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;

/** A plot: its series (Data2D), title, axis labels and comment lines. */
public class DataSet2D implements Iterable<Data2D>
{
   public String title;
   protected String xLabel;
   protected String yLabel;
   protected boolean logX;
   protected boolean logY;
   protected final ArrayList<Data2D> data = new ArrayList<>();
   protected final ArrayList<String> comments = new ArrayList<>();

   public DataSet2D(String title, String xLabel, String yLabel)
   {
      this.title = title;
      this.xLabel = xLabel;
      this.yLabel = yLabel;
   }

   /** Adds an empty series, its colour a hue of its own by its place among the series. */
   public Data2D addData(String title, String type)
   {
      // The hue grows by 0.618 per series, and getHSBColor uses only its fractional part. Series
      // 0, 1 and 2 get hues 0, 0.618 and 0.236 (from 1.236), so neighbouring series are far apart
      // in hue.
      return addData(title, type, Color.getHSBColor(data.size() * 0.618f, 0.9f, 0.8f));
   }

   public Data2D addData(String title, String type, Color color)
   {
      Data2D d = new Data2D(title, type, color);
      data.add(d);
      return d;
   }

   public void addData2D(Data2D d)
   {
      data.add(d);
   }

   public void removeData2D(Data2D d)
   {
      // Data2D does not override equals, so this removes the first entry that is the same object.
      data.remove(d);
   }

   public Data2D getData(int index)
   {
      return data.get(index);
   }

   public int size()
   {
      return data.size();
   }

   public boolean isEmpty()
   {
      return data.isEmpty();
   }

   @Override
   public Iterator<Data2D> iterator()
   {
      return data.iterator();
   }

   /**
    * Returns the list itself, so changes made by callers change the plot's comments.
    */
   public ArrayList<String> getComments()
   {
      return comments;
   }

   public void addComment(String comment)
   {
      comments.add(comment);
   }

   /** The smallest x and y over all series (a new point each call). */
   public Point2D.Double getMinimum()
   {
      // A plot with no series, or with only empty ones, returns (+inf, +inf) here and (-inf, -inf)
      // from getMaximum, so its minimum lies above its maximum.
      Point2D.Double min = new Point2D.Double(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
      for (Data2D d : data)
      {
         Point2D.Double m = d.getMinimum();
         // x and y are merged separately, so the corner need not be a sample: series with (0,5)
         // and (3,1) give a minimum of (0,1).
         min.x = Math.min(min.x, m.x);
         min.y = Math.min(min.y, m.y);
      }
      return min;
   }

   /** The largest x and y over all series (a new point each call). */
   public Point2D.Double getMaximum()
   {
      Point2D.Double max = new Point2D.Double(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
      for (Data2D d : data)
      {
         Point2D.Double m = d.getMaximum();
         // A series with no samples returns (-inf, -inf), which never wins the max, so it does not
         // change the result.
         max.x = Math.max(max.x, m.x);
         max.y = Math.max(max.y, m.y);
      }
      return max;
   }

   public String getTitle()
   {
      return title;
   }

   public void setTitle(String title)
   {
      this.title = title;
   }

   public String getXLabel()
   {
      return xLabel;
   }

   public void setXLabel(String xLabel)
   {
      this.xLabel = xLabel;
   }

   public String getYLabel()
   {
      return yLabel;
   }

   public void setYLabel(String yLabel)
   {
      this.yLabel = yLabel;
   }

   public void setLogX(boolean logX)
   {
      this.logX = logX;
   }

   public void setLogY(boolean logY)
   {
      this.logY = logY;
   }
}

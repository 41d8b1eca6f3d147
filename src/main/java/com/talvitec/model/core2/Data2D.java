package com.talvitec.model.core2;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * One series of a plot: its samples (Point2D.Double, in the order added), title, colour and
 * drawing type ("l" lines, "p" points, "b" bars, "i" impulses, "a" area, combined, e.g. "lp").
 */
public class Data2D implements Iterable<Point2D.Double>
{
   protected String title;
   protected String type;
   protected Color color;
   /** The bar width for bar plots. */
   protected double arg = -1;
   protected final ArrayList<Point2D.Double> samples = new ArrayList<>();

   public Data2D(String title, String type, Color color)
   {
      this.title = title;
      this.type = type;
      this.color = color;
   }

   public String getTitle()
   {
      return title;
   }

   public void setTitle(String title)
   {
      this.title = title;
   }

   public String getType()
   {
      return type;
   }

   public void setType(String type)
   {
      this.type = type;
   }

   public Color getColor()
   {
      return color;
   }

   public void setColor(Color color)
   {
      this.color = color;
   }

   public double getArg()
   {
      return arg;
   }

   public void addSample(double x, double y)
   {
      // Samples stay in the order added; nothing sorts them by x.
      samples.add(new Point2D.Double(x, y));
   }

   public boolean isEmpty()
   {
      return samples.isEmpty();
   }

   @Override
   public Iterator<Point2D.Double> iterator()
   {
      return samples.iterator();
   }

   /** The smallest x and the smallest y of the samples (a new point each call). */
   public Point2D.Double getMinimum()
   {
      // With no samples both coordinates stay positive infinity, which Math.min across several
      // series then ignores.
      Point2D.Double min = new Point2D.Double(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
      for (Point2D.Double p : samples)
      {
         min.x = Math.min(min.x, p.x);
         min.y = Math.min(min.y, p.y);
      }
      return min;
   }

   /** The largest x and the largest y of the samples (a new point each call). */
   public Point2D.Double getMaximum()
   {
      // With no samples both coordinates stay negative infinity.
      Point2D.Double max = new Point2D.Double(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
      for (Point2D.Double p : samples)
      {
         max.x = Math.max(max.x, p.x);
         max.y = Math.max(max.y, p.y);
      }
      return max;
   }

   /** The sample whose x is closest to x, or null when there are none. */
   public Point2D.Double getNearestSampleAt(double x)
   {
      Point2D.Double nearest = null;
      for (Point2D.Double p : samples)
      {
         // The strict comparison keeps the earlier of two equally close samples: samples at x 1
         // and 3, asked for 2, give the one at 1.
         if (nearest == null || Math.abs(p.x - x) < Math.abs(nearest.x - x))
         {
            nearest = p;
         }
      }
      return nearest;
   }

   /** The smallest positive distance between the x of two samples; 0 when there is none. */
   public double getXMinDifference()
   {
      // Sorting means only neighbours need comparing; equal x values give 0 and are passed over by
      // d > 0.
      double[] xs = samples.stream().mapToDouble(p -> p.x).sorted().toArray();
      double min = 0;
      for (int i = 1; i < xs.length; i++)
      {
         double d = xs[i] - xs[i - 1];
         if (d > 0 && (min == 0 || d < min))
         {
            min = d;
         }
      }
      return min;
   }
}

package com.talvitec.model.core2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A plot declared in the model: a title and the series to plot along a concrete run. */
public class Trajectory implements Iterable<Series>
{
   protected final String title;
   protected final List<Series> series = new ArrayList<>();

   public Trajectory(String title)
   {
      this.title = title;
   }

   public String getTitle()
   {
      return title;
   }

   public void add(Series s)
   {
      series.add(s);
   }

   @Override
   public Iterator<Series> iterator()
   {
      return series.iterator();
   }
}

package com.talvitec.engine.protocol.viewmodel;

import java.util.List;

/**
 * The answer to a query. result: 'T' satisfied, 'F' not satisfied, 'M' maybe satisfied, 'N'
 * maybe not satisfied, '?' not decided; trace: the steps of the diagnostic trace; plots: the data
 * sets the check produced, each series with its (x, y) points.
 */
public class QueryResultViewModel
{
   public static class PlotViewModel
   {
      public String title;
      public String xaxis;
      public String yaxis;
      public List<SeriesViewModel> series;
   }

   public static class SeriesViewModel
   {
      public String title;
      public String type;
      /**
       * Each point is [x, y].
       */
      public double[][] points;
   }

   /**
    * Gson reads a char from a one-character string. Any other length fails and becomes a
    * ProtocolException in JsonParser.
    */
   public char result;
   public String message;
   public List<TransitionViewModel> trace;
   public List<PlotViewModel> plots;
}

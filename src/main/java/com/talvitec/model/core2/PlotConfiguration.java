package com.talvitec.model.core2;

import java.util.List;

/** A plot the user composed for the concrete simulator: its title and the plotted expressions. */
public class PlotConfiguration
{
   public final String title;
   public final List<String> variables;

   public PlotConfiguration(String title, List<String> variables)
   {
      this.title = title;
      // The list is kept as given, so later changes to it by the caller show here.
      this.variables = variables;
   }
}

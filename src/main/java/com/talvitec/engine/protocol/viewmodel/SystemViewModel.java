package com.talvitec.engine.protocol.viewmodel;

import java.util.List;
import java.util.Map;

/**
 * The answer to an uploaded model: the compiled system (none when it has errors) and the
 * problems found. Templates, locations and edges are named by their XPath in the model.
 */
public class SystemViewModel
{
   public static class Upload
   {
      /**
       * Null when the model has errors; the problems list still reports them.
       */
      public SystemViewModel system;
      public List<ProblemViewModel> problems;
   }

   public static class ProcessViewModel
   {
      public String name;
      public String template;
      /**
       * May be absent; the interpreter then uses an empty map.
       */
      public Map<String, String> arguments;
      public List<LocationViewModel> locations;
      public List<EdgeViewModel> edges;
   }

   public static class LocationViewModel
   {
      public String name;
      public String path;
   }

   public static class EdgeViewModel
   {
      /**
       * source and target are positions in this process's locations list.
       */
      public int source;
      public int target;
      public String guard;
      public String sync;
      public String update;
      /**
       * A null path leaves the edge unlinked to a model element.
       */
      public String path;
   }

   public static class ProblemViewModel
   {
      public String type;
      public String path;
      public int startLine;
      public int startColumn;
      public int endLine;
      public int endColumn;
      public String message;
   }

   public List<ProcessViewModel> processes;
   public List<String> variables;
   public List<String> clocks;
   /**
    * The rows of the model's Gantt declaration, and each row's colour in the initial state (null
    * where it does not hold).
    */
   public List<String> ganttRows;
   /**
    * Must have at least as many entries as ganttRows, or building the chart fails.
    */
   public Integer[] gantt;
}

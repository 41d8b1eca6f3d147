package com.talvitec.model.system;

import com.talvitec.model.core2.Document;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The compiled system, as the engine describes it, linked to the document it was compiled from.
 *
 * How to build one (e.g. from the engine's answers):
 * <pre>
 *   Process p = new Process(0, "P", template, Map.of("id", "1"));     // index, name, template, arguments
 *   SystemLocation l0 = new SystemLocation(p, 0, "idle", location);     // process, index, name, document location
 *   p.getLocations().add(l0);                                          // in index order
 *   SystemEdge e0 = new SystemEdge(p, 0, l0, l1, "x > 2", "c!", "x = 0", edge); // process, index, source, target, guard, sync, update, document edge
 *   p.getEdges().add(e0);                                              // in index order
 *   new TalvitecSystem(document, List.of(p, q), variables, clocks, ganttChart,
 *                      new TalvitecSystem.SupportedMethods(true, true, false));
 * </pre>
 * variables: the names of the integer variables and then of the floating-point ones, as the
 * state arrays hold them; clocks: the clock names, "t(0)" the reference clock at index 0.
 * A taken edge is a {@code new SystemEdgeSelect(edge, selectNames, selectValues)} (or just
 * {@code new SystemEdgeSelect(edge)}). States and steps: see SymbolicState and ConcreteState.
 */
public class TalvitecSystem
{
   /** Which simulators and verifiers the engine offers for this system. */
   public static class SupportedMethods
   {
      public final boolean symbolic;
      public final boolean concrete;
      public final boolean stochastic;

      public SupportedMethods(boolean symbolic, boolean concrete, boolean stochastic)
      {
         this.symbolic = symbolic;
         this.concrete = concrete;
         this.stochastic = stochastic;
      }
   }

   private final Document document;
   /**
    * Raw lists: processes holds Process, variables and clockNames hold String, and the getters
    * cast to those types.
    */
   private final ArrayList processes;
   private final ArrayList variables;
   private final ArrayList clockNames;
   private final GanttChart ganttChart;
   private final SupportedMethods supportedMethods;

   public TalvitecSystem(Document document, List<Process> processes, List<String> variables,
                         List<String> clockNames, GanttChart ganttChart, SupportedMethods supportedMethods)
   {
      this.document = document;
      // Copies the lists, so later changes to the caller's lists do not reach the system. A null
      // list throws NullPointerException here.
      this.processes = new ArrayList(processes);
      this.variables = new ArrayList(variables);
      this.clockNames = new ArrayList(clockNames);
      // A null chart becomes an empty GanttChart, so getGanttChart never returns null.
      this.ganttChart = ganttChart == null ? new GanttChart() : ganttChart;
      this.supportedMethods = supportedMethods;
   }

   public Document getDocument()
   {
      return document;
   }

   public ArrayList getProcesses()
   {
      return processes;
   }

   public int getNoOfProcesses()
   {
      return processes.size();
   }

   public Process getProcess(int i)
   {
      // Throws IndexOutOfBoundsException for i outside 0 to getNoOfProcesses() - 1.
      return (Process) processes.get(i);
   }

   /** The index of the process of that name, -1 if there is none. */
   public int getProcessIndex(String name)
   {
      // This is a linear search by name. With duplicate names the lowest index wins.
      for (int i = 0; i < processes.size(); i++)
      {
         if (getProcess(i).getName().equals(name))
         {
            return i;
         }
      }
      return -1;
   }

   public ArrayList getVariables()
   {
      return variables;
   }

   public int getNoOfVariables()
   {
      return variables.size();
   }

   public String getVariableName(int i)
   {
      return (String) variables.get(i);
   }

   public ArrayList getClockNames()
   {
      return clockNames;
   }

   public int getNoOfClocks()
   {
      return clockNames.size();
   }

   public String getClockName(int i)
   {
      return (String) clockNames.get(i);
   }

   public GanttChart getGanttChart()
   {
      return ganttChart;
   }

   public SupportedMethods getSupportedMethods()
   {
      return supportedMethods;
   }

   /** Fresh visibility flags, all set: one per variable and then one per clock. */
   public boolean[] getVisible()
   {
      // Variables come first, then clocks. E.g. with 3 variables and clocks t(0) and x, the array
      // has 5 entries and x is at 4.
      boolean[] visible = new boolean[variables.size() + clockNames.size()];
      Arrays.fill(visible, true);
      return visible;
   }
}

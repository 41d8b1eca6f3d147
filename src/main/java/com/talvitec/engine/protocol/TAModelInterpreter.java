/*
 * Converts the engine's view models into the compiled system's objects. The static interpretSystem
 * builds a TalvitecSystem from an upload answer and links templates, locations and edges to
 * document elements by XPath. An instance then keeps that system and resolves the location and
 * edge indices in later answers (states, transitions, successors, traces) against its processes.
 * Indices are positions in each process's lists, so the engine's numbering must follow the order
 * of the system view model it sent.
 */
package com.talvitec.engine.protocol;

import com.talvitec.engine.ConcreteTraceElement;
import com.talvitec.engine.ProtocolException;
import com.talvitec.engine.Range;
import com.talvitec.engine.RangeSet;
import com.talvitec.engine.protocol.viewmodel.ConcreteSuccessorViewModel;
import com.talvitec.engine.protocol.viewmodel.ConcreteTraceViewModel;
import com.talvitec.engine.protocol.viewmodel.StateViewModel;
import com.talvitec.engine.protocol.viewmodel.SystemViewModel;
import com.talvitec.engine.protocol.viewmodel.TransitionViewModel;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Template;
import com.talvitec.model.system.GanttBar;
import com.talvitec.model.system.GanttChart;
import com.talvitec.model.system.GanttRow;
import com.talvitec.model.system.Process;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteSuccessor;
import com.talvitec.model.system.concrete.ConcreteTrace;
import com.talvitec.model.system.concrete.ConcreteTransitionDelays;
import com.talvitec.model.system.concrete.Limit;
import com.talvitec.model.system.symbolic.Polyhedron;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTrace;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns what the engine sends into the objects of the compiled system.
 */
public class TAModelInterpreter
{
   /**
    * The system whose processes resolve every index; it must be the one built from the same upload
    * as the answers being read.
    */
   private final TalvitecSystem system;

   public TAModelInterpreter(TalvitecSystem system)
   {
      this.system = system;
   }

   /** The system of an uploaded document; its parts are linked to the document's elements. */
   public static TalvitecSystem interpretSystem(Document document, SystemViewModel vm)
   {
      List<Process> processes = new ArrayList<>();
      for (SystemViewModel.ProcessViewModel pvm : vm.processes)
      {
         // A process's index is its position in the list; a missing arguments map becomes an empty
         // one.
         Process p = new Process(processes.size(), pvm.name, (Template) resolve(document, pvm.template),
                                 pvm.arguments == null ? new HashMap<>() : pvm.arguments);
         for (SystemViewModel.LocationViewModel l : pvm.locations)
         {
            // A location's index is its position in the process, the same numbering that later
            // states use.
            p.getLocations().add(new SystemLocation(p, p.getLocations().size(), l.name,
                                                    (Location) resolve(document, l.path)));
         }
         for (SystemViewModel.EdgeViewModel e : pvm.edges)
         {
            // e.source and e.target are location indices in this process, so every location must
            // be added before any edge.
            p.getEdges().add(new SystemEdge(p, p.getEdges().size(), p.getLocation(e.source), p.getLocation(e.target),
                                            e.guard, e.sync, e.update, (Edge) resolve(document, e.path)));
         }
         processes.add(p);
      }
      return new TalvitecSystem(document, processes, vm.variables, vm.clocks,
                                interpretGantt(vm.ganttRows, vm.gantt),
                                new TalvitecSystem.SupportedMethods(true, true, false));
   }

   /** A row for each name, with a bar from the state on in the colour of each row that holds. */
   private static GanttChart interpretGantt(List<String> names, Integer[] colours)
   {
      List<GanttRow> rows = new ArrayList<>();
      for (int i = 0; i < names.size(); i++)
      {
         // The loop runs over names, so colours needs at least as many entries; a row whose colour
         // is null gets no bar.
         rows.add(new GanttRow(names.get(i), colours[i] == null ? null
            : List.of(new GanttBar(new Limit(0, false), new Limit(), colours[i]))));
      }
      return new GanttChart(rows);
   }

   private static Object resolve(Document document, String path)
   {
      // Without a document or a path the element is null, and the system is built without links to
      // the model.
      return path == null || document == null ? null : document.resolveXPath(path);
   }

   public SystemLocation[] interpretLocations(int[] indices)
   {
      // Each process needs one index: a system of 3 processes needs 3 entries, and the entry at i
      // is a location index in process i.
      if (indices == null || indices.length != system.getNoOfProcesses())
      {
         throw new ProtocolException("A state needs one location for each process.");
      }
      SystemLocation[] result = new SystemLocation[indices.length];
      for (int i = 0; i < indices.length; i++)
      {
         result[i] = system.getProcess(i).getLocation(indices[i]);
      }
      return result;
   }

   public SymbolicState interpretSymbolicState(StateViewModel vm)
   {
      // The zone's clocks are named in the system's clock order; vm.zone is taken as the raw
      // matrix.
      String[] clocks = (String[]) system.getClockNames().toArray(new String[0]);
      return new SymbolicState(interpretLocations(vm.locations), vm.variables, new Polyhedron(clocks, vm.zone));
   }

   public ConcreteState interpretConcreteState(StateViewModel vm)
   {
      // A missing fpVariables becomes an empty array and a missing time becomes 0.
      return new ConcreteState(interpretLocations(vm.locations), vm.variables,
                               vm.fpVariables == null ? new double[0] : vm.fpVariables, vm.clocks,
                               vm.time == null ? 0 : vm.time);
   }

   public SystemEdgeSelect[] interpretEdges(int[][] edges)
   {
      SystemEdgeSelect[] result = new SystemEdgeSelect[edges.length];
      for (int i = 0; i < edges.length; i++)
      {
         // Each entry is a pair {process index, edge index}; {1, 4}, for example, selects edge 4
         // of process 1.
         result[i] = new SystemEdgeSelect(system.getProcess(edges[i][0]).getEdge(edges[i][1]));
      }
      return result;
   }

   public SymbolicTransition interpretSymbolicTransition(SymbolicState source, TransitionViewModel vm)
   {
      return new SymbolicTransition(source, interpretEdges(vm.edges), interpretSymbolicState(vm.target));
   }

   /**
    * A trace from the initial state; each step takes the variables of its target when sent, else
    * those of the step before, and keeps the zone of the step before.
    */
   public SymbolicTrace interpretSymbolicTrace(SymbolicState initial, List<TransitionViewModel> steps)
   {
      SymbolicTrace trace = new SymbolicTrace(initial);
      SymbolicState state = initial;
      for (TransitionViewModel step : steps)
      {
         int[] values = step.target != null && step.target.variables != null ? step.target.variables
            : state.getVariableValues().clone();
         // The locations come from step.locations, not from the target state.
         SymbolicState next = new SymbolicState(interpretLocations(step.locations), values, state.getPolyhedron());
         // Each transition's source is the previous step's state, so the steps chain from the
         // initial state.
         trace.add(new SymbolicTransition(state, interpretEdges(step.edges), next));
         state = next;
      }
      return trace;
   }

   public ConcreteSuccessor interpretConcreteSuccessor(ConcreteSuccessorViewModel vm)
   {
      ConcreteTransitionDelays[] transitions = new ConcreteTransitionDelays[vm.transitions.size()];
      for (int i = 0; i < transitions.length; i++)
      {
         TransitionViewModel t = vm.transitions.get(i);
         List<Range> ranges = new ArrayList<>();
         for (double[] r : t.ranges)
         {
            // Each range is a pair [lower, upper] of delays.
            ranges.add(new Range(r[0], r[1]));
         }
         transitions[i] = new ConcreteTransitionDelays(interpretEdges(t.edges), new RangeSet(ranges), 0, 0, true);
      }
      List<String> rows = new ArrayList<>();
      // The row labels come from the system's chart, so the successor's chart has the same rows;
      // vm.gantt is read by row index and needs at least as many entries.
      for (int i = 0; i < system.getGanttChart().noOfRows(); i++)
      {
         rows.add(system.getGanttChart().getRow(i).label);
      }
      return new ConcreteSuccessor(interpretConcreteState(vm.state), transitions, interpretGantt(rows, vm.gantt),
                                   vm.maxDelay);
   }

   public ConcreteTrace interpretConcreteTrace(ConcreteTraceViewModel vm)
   {
      ConcreteTrace trace = new ConcreteTrace();
      ConcreteState previous = null;
      for (ConcreteTraceViewModel.Step s : vm.steps)
      {
         ConcreteState target = interpretConcreteState(s.target);
         // The first step has no previous state, so its source is its own target.
         ConcreteTraceElement e = new ConcreteTraceElement(s.delay, interpretEdges(s.edges),
                                                           previous == null ? target : previous, target,
                                                           new ConcreteTransitionDelays[0], null, s.maxDelay);
         // no transitions are stored: the simulator asks the engine for them again
         e.setHorizon(0);
         trace.add(e);
         previous = target;
      }
      return trace;
   }
}

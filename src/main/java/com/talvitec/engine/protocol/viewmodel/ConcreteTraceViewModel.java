/*
 * Wire and file form of a concrete trace. The constructor walks a ConcreteTrace and records for
 * each element its delay, its edges as index pairs, its target state and its maximum delay.
 * TAModelInterpreter.interpretConcreteTrace rebuilds a trace from the same data.
 */
package com.talvitec.engine.protocol.viewmodel;

import com.talvitec.engine.ConcreteTraceElement;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.concrete.ConcreteTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * A concrete trace as written to a trace file (.uctr): the initial state and each step's delay,
 * edges and state reached.
 */
public class ConcreteTraceViewModel
{
   public static class Step
   {
      public double delay;
      public int[][] edges;
      public StateViewModel target;
      public double maxDelay;
   }

   /**
    * The list is initialised so that a file without a steps member still reads as an empty trace.
    */
   public List<Step> steps = new ArrayList<>();

   public ConcreteTraceViewModel()
   {
   }

   public ConcreteTraceViewModel(ConcreteTrace trace)
   {
      for (ConcreteTraceElement e : trace)
      {
         Step s = new Step();
         s.delay = e.getDelay();
         s.edges = edges(e.getEdges());
         s.target = new StateViewModel(e.getTarget());
         s.maxDelay = e.getMaxDelay();
         steps.add(s);
      }
   }

   /**
    * Turns each selected edge into {process index, edge index}, so edge 2 of process 0 becomes {0,
    * 2}; a null array gives an empty one.
    */
   public static int[][] edges(SystemEdgeSelect[] edges)
   {
      if (edges == null)
      {
         return new int[0][];
      }
      int[][] result = new int[edges.length][];
      for (int i = 0; i < edges.length; i++)
      {
         result[i] = new int[] {edges[i].getProcess().getIndex(), edges[i].getIndex()};
      }
      return result;
   }
}

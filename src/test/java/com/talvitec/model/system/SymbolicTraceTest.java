/*
 * Exercises SymbolicTrace on states of the two processes in m, all sharing one zone and each
 * holding two variables, the second fixed at 7. threeSteps() builds a trace from an initial state
 * plus three transitions, with a listener that logs each appended or removed transition's target
 * to told. The tests check the log when stepping forward and back, and that a copy of a read-only
 * trace can change without touching it. They also check that stripping variables reaches each
 * state once even when two transitions share it.
 */
package com.talvitec.model.system;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvitec.model.system.symbolic.Polyhedron;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTrace;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SymbolicTraceTest
{
   private final TwoProcesses m = new TwoProcesses();
   private final Polyhedron zone = new Polyhedron(new String[] {"t(0)", "y"},
      new int[][] {{1, 1}, {Polyhedron.INFINITY, 1}});
   /**
    * Each entry is "+" or "-" followed by the target's trace format.
    */
   private final List<String> told = new ArrayList<>();

   private SymbolicState state(SystemLocation p, SystemLocation q, int x)
   {
      // Variable values are {x, 7}, so stripping index 1 leaves {x}.
      return new SymbolicState(new SystemLocation[] {p, q}, new int[] {x, 7}, zone);
   }

   // initial state, then three steps: go, back, and P's edge back again from a fresh start
   private SymbolicTrace threeSteps()
   {
      SymbolicState s0 = state(m.idle, m.wait, 0);
      SymbolicState s1 = state(m.busy, m.run, 1);
      SymbolicState s2 = state(m.idle, m.run, 1);
      SymbolicState s3 = state(m.busy, m.run, 1);
      SymbolicTrace trace = new SymbolicTrace(s0);
      // The listener is set after the trace is made, so the initial state is never reported.
      trace.setTraceListener(new TraceListener()
      {
         @Override
         public void append(AbstractTransition t)
         {
            told.add("+" + t.getTarget().traceFormat());
         }

         @Override
         public void remove(AbstractTransition t)
         {
            told.add("-" + t.getTarget().traceFormat());
         }
      });
      // Each transition starts from the previous target object, so consecutive transitions share a
      // state.
      trace.add(new SymbolicTransition(s0, m.synchronisation(), s1));
      trace.add(new SymbolicTransition(s1, new SystemEdgeSelect[] {new SystemEdgeSelect(m.back)}, s2));
      trace.add(new SymbolicTransition(s2, new SystemEdgeSelect[] {new SystemEdgeSelect(m.send)}, s3));
      return trace;
   }

   @Test
   void steppedForwardAndBack()
   {
      SymbolicTrace trace = threeSteps();
      assertEquals(4, trace.size());
      // Entry 0 stands for the initial state and has no edges and no source.
      assertNull(trace.get(0).getEdges());
      assertNull(trace.get(0).getSource());
      assertEquals(List.of("+(P.busy Q.run)", "+(P.idle Q.run)", "+(P.busy Q.run)"), told);
      assertSame(trace.get(1).getTarget(), trace.get(2).getSource());

      told.clear();
      // Removal goes from the newest entry back, each one reporting its target.
      trace.remove(3);
      trace.remove(2);
      assertEquals(List.of("-(P.busy Q.run)", "-(P.idle Q.run)"), told);
      assertEquals(2, trace.size());

      // forward again along another branch
      told.clear();
      SymbolicState last = trace.get(1).getTarget();
      // The new step starts from the target still at index 1.
      trace.add(new SymbolicTransition(last, new SystemEdgeSelect[] {new SystemEdgeSelect(m.back)}, state(m.idle, m.run, 1)));
      assertEquals(List.of("+(P.idle Q.run)"), told);
   }

   @Test
   void readonlyTraceIsCopiedBeforeChange()
   {
      SymbolicTrace trace = threeSteps();
      // cycle is set directly and must come across to the copy.
      trace.cycle = 2;
      trace.markReadonly();
      SymbolicTrace copy = trace.copy();
      assertTrue(trace.isReadonlyTrace());
      assertFalse(copy.isReadonlyTrace());
      assertEquals(trace, copy);
      assertEquals(2, copy.cycle);
      told.clear();
      // Removing from the copy reports nothing to told and leaves the original with four entries.
      copy.remove(3);
      assertEquals(List.of(), told);
      assertEquals(4, trace.size());
   }

   @Test
   void helperVariablesStrippedOncePerState()
   {
      SymbolicTrace trace = threeSteps();
      for (SymbolicTransition t : trace)
      {
         // s1 and s2 are each the target of one transition and the source of the next; each is
         // stripped once, so s1's {1, 7} becomes {1}.
         t.removeVariablesByIndices(new int[] {1});
      }
      assertArrayEquals(new int[] {1}, trace.get(2).getSource().getVariableValues());
      assertArrayEquals(new int[] {0}, trace.get(0).getTarget().getVariableValues());
   }
}

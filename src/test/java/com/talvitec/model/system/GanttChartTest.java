package com.talvitec.model.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvitec.engine.ConcreteTraceElement;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteTrace;
import com.talvitec.model.system.concrete.ConcreteTransitionDelays;
import com.talvitec.model.system.concrete.Limit;

import java.util.List;

import org.junit.jupiter.api.Test;

class GanttChartTest
{
   private final TwoProcesses m = new TwoProcesses();

   // the chart of a state: "P busy" and "Q run" from the state on, as the engine gives it
   private static GanttChart stateChart(int pBusy, int qRun)
   {
      return new GanttChart(List.of(
         new GanttRow("P busy", List.of(new GanttBar(new Limit(0, false), new Limit(), pBusy))),
         new GanttRow("Q run", List.of(new GanttBar(new Limit(0, false), new Limit(), qRun)))));
   }

   private ConcreteTraceElement step(double delay, SystemEdgeSelect[] edges, ConcreteState from, ConcreteState to,
                                     GanttChart chart)
   {
      return new ConcreteTraceElement(delay, edges, from, to, new ConcreteTransitionDelays[0], chart, 10);
   }

   private ConcreteState state(SystemLocation p, SystemLocation q, double time)
   {
      return new ConcreteState(new SystemLocation[] {p, q}, new int[] {0}, new double[0], new double[] {time, time}, time);
   }

   @Test
   void chartOfAConcreteTrace() throws Exception
   {
      ConcreteState s0 = state(m.idle, m.wait, 0);
      ConcreteState s1 = state(m.busy, m.run, 2);
      ConcreteState s2 = state(m.idle, m.run, 5);
      ConcreteState s3 = state(m.busy, m.run, 5.5);
      ConcreteTrace trace = new ConcreteTrace();
      trace.add(step(0, new SystemEdgeSelect[0], s0, s0, stateChart(0, 0)));
      trace.add(step(2, m.synchronisation(), s0, s1, stateChart(1, 1)));
      trace.add(step(3, new SystemEdgeSelect[] {new SystemEdgeSelect(m.back)}, s1, s2, stateChart(0, 1)));
      trace.add(step(0.5, new SystemEdgeSelect[] {new SystemEdgeSelect(m.send)}, s2, s3, stateChart(1, 1)));

      // as the Gantt view does: a copy of the system's rows, each step's chart added at its time
      GanttChart chart = (GanttChart) m.system.getGanttChart().clone();
      for (ConcreteTraceElement e : trace)
      {
         chart.add(e.getTarget().getTime(), e.getGanttChart());
      }

      assertEquals(0, m.system.getGanttChart().getRow(0).noOfBars());
      assertEquals(2, chart.noOfRows());
      GanttRow p = chart.getRow(0);
      assertEquals("P busy", p.label);
      assertEquals(4, p.noOfBars());
      assertEquals("[0, 2): 0", p.getFromNum(0).toString());
      assertEquals("[2, 5): 1", p.getFromNum(1).toString());
      assertEquals("[5, 5.5): 0", p.getFromNum(2).toString());
      assertEquals("[5.5, inf): 1", p.getFromNum(3).toString());
      // Q runs from 2 on without a break: one bar
      GanttRow q = chart.getRow(1);
      assertEquals(2, q.noOfBars());
      assertEquals("[2, inf): 1", q.getFromNum(1).toString());
      assertEquals(5.5, chart.maximalNonInfiniteEndTime().getValue());

      GanttBar bar = p.getFromNum(1);
      bar.xStart = 10;
      bar.xEnd = 40;
      bar.yStart = 5;
      bar.yEnd = 15;
      assertTrue(bar.insideBar(20, 10));
      assertFalse(bar.insideBar(50, 10));
   }

   @Test
   void emptyChartHasNoEnd()
   {
      assertTrue(new GanttChart().maximalNonInfiniteEndTime().isUnbounded());
   }
}

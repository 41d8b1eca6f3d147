package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvitec.engine.CancellableToken;
import com.talvitec.engine.ConcreteTraceElement;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;

import org.junit.jupiter.api.Test;

/**
 * The concrete simulator's trace, stepper and transition chooser with the running program's
 * engine and system: the initial state, a chosen delay and transition, and the Gantt model of the
 * run.
 */
class ConcreteSimulatorTest
{
   @Test
   void delayAndTransition() throws Exception
   {
      SystemInspector w = RunningProgram.start();
      RunningProgram.open(w, "concrete", "");
      TalvitecSystem system = (TalvitecSystem) w.compileSystem(w.cloneDocument()).join();
      ConcreteTraceModel trace = new ConcreteTraceModel(SwingEventDispatcher.INSTANCE);
      TraceStepper stepper = new TraceStepper(trace, w.engine);
      stepper.startTrace(system).join();
      // the stepper posts its changes to the Swing thread
      RunningProgram.waitFor(() -> trace.getSize() == 1);
      ConcreteTraceElement start = trace.traceElementAt(0);
      assertEquals("wait", start.getTarget().getLocations()[1].getName());
      assertEquals(1, start.getTransitions().length);

      // choose the transition and a delay of 2.5, as the delay panel does
      ChoiceModel choice = new ChoiceModel(SwingEventDispatcher.INSTANCE);
      assertTrue(RunningProgram.edt(() -> {
         choice.setTransitions(start.getTransitions(), start.getMaxDelay());
         choice.selectTransition(0);
         return choice.setDelay(2.5);
      }));
      SystemEdgeSelect[] edges = choice.transitions[choice.selectedIndex].getEdges();
      stepper.applyTransition(0, edges, choice.delay, new CancellableToken(SwingEventDispatcher.INSTANCE)).join();
      RunningProgram.waitFor(() -> trace.getSize() == 3);
      ConcreteState reached = (ConcreteState) trace.stateAt(2);
      assertEquals("got", reached.getLocations()[1].getName());
      assertEquals(2.5, reached.getTime());
      assertEquals(2.5, trace.traceElementAt(1).getDelay());

      // the Gantt model is a copy of the system's chart, with its rows
      GanttModel gantt = new GanttModel(system);
      assertNotSame(system.getGanttChart(), gantt.chart);
      assertEquals(system.getGanttChart().noOfRows(), gantt.chart.noOfRows());
   }
}

package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvitec.engine.CancellableToken;
import com.talvitec.engine.ConcreteTraceElement;
import com.talvitec.engine.Engine;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The concrete simulator's trace, stepper and transition chooser against the stand-in engine: the
 * initial state, a chosen delay and transition, and the Gantt model of the run.
 */
class ConcreteSimulatorTest
{
   Engine engine = SimulatorStandInEngine.start();

   @AfterEach
   void stop()
   {
      engine.forceDisconnect();
   }

   // waits for the trace changes that the stepper posts to the Swing thread
   static void waitForSize(ConcreteTraceModel trace, int size) throws Exception
   {
      int[] now = new int[1];
      for (int i = 0; i < 100 && now[0] != size; i++)
      {
         SwingUtilities.invokeAndWait(() -> now[0] = trace.getSize());
         Thread.sleep(50);
      }
      assertEquals(size, now[0]);
   }

   @Test
   void delayAndTransition() throws Exception
   {
      TalvitecSystem system = SimulatorStandInEngine.upload(engine);
      ConcreteTraceModel trace = new ConcreteTraceModel(SwingEventDispatcher.INSTANCE);
      TraceStepper stepper = new TraceStepper(trace, engine);
      stepper.startTrace(system).join();
      waitForSize(trace, 1);
      ConcreteTraceElement start = trace.traceElementAt(0);
      assertEquals("P.idle Q.wait", SimulatorStandInEngine.locations(start.getTarget()));
      assertEquals(1, start.getTransitions().length);

      // choose the transition and a delay of 2.5, as the delay panel does
      ChoiceModel choice = new ChoiceModel(SwingEventDispatcher.INSTANCE);
      boolean[] inRange = new boolean[1];
      SwingUtilities.invokeAndWait(() -> {
         choice.setTransitions(start.getTransitions(), start.getMaxDelay());
         choice.selectTransition(0);
         inRange[0] = choice.setDelay(2.5);
      });
      assertTrue(inRange[0]);
      SystemEdgeSelect[] edges = choice.transitions[choice.selectedIndex].getEdges();
      stepper.applyTransition(0, edges, choice.delay, new CancellableToken(SwingEventDispatcher.INSTANCE)).join();
      waitForSize(trace, 3);
      ConcreteState reached = (ConcreteState) trace.stateAt(2);
      assertEquals("P.busy Q.got", SimulatorStandInEngine.locations(reached));
      assertEquals(2.5, reached.getTime());
      assertEquals(2.5, trace.traceElementAt(1).getDelay());

      // the Gantt model is a copy of the system's chart, with its rows
      GanttModel gantt = new GanttModel(system);
      assertNotSame(system.getGanttChart(), gantt.chart);
      assertEquals(system.getGanttChart().noOfRows(), gantt.chart.noOfRows());
   }
}

package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvitec.engine.CancellableToken;
import com.talvitec.engine.ConcreteTraceElement;
import com.talvitec.model.system.GanttRow;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;

import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The concrete simulator's trace, stepper and transition chooser with the running program's
 * engine and system: the initial state, a chosen delay and transition, and the Gantt chart of a
 * run in the tab.
 */
class ConcreteSimulatorTest
{
   /**
    * Each applied transition adds two entries to the trace, the step and the state it reaches, so
    * sizes go 1, 3, 5 and states sit at even indices.
    */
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
      // The choice model is changed on the Swing thread. setDelay must answer true, so 2.5 has to
      // fit within the start's maximum delay.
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
      // Time counts from the start at 0, so the state reached after a 2.5 delay is at time 2.5.
      assertEquals(2.5, reached.getTime());
      assertEquals(2.5, trace.traceElementAt(1).getDelay());
   }

   // the rows of the tab's Gantt chart, as "Busy [2.5, 3.5): 1; ..."
   static String rows(GanttTab tab)
   {
      StringBuilder text = new StringBuilder();
      // Reads the tab's chart model directly, so callers run this on the Swing thread through edt.
      for (int i = 0; i < tab.ganttModel.chart.noOfRows(); i++)
      {
         GanttRow row = tab.ganttModel.chart.getRow(i);
         text.append(row.label);
         for (int k = 0; k < row.noOfBars(); k++)
         {
            text.append(' ').append(row.getFromNum(k));
         }
         text.append("; ");
      }
      // trim drops the blank after the last "; ", so the expected strings end in ";".
      return text.toString().trim();
   }

   @Test
   void ganttRowsFollowTheTrace() throws Exception
   {
      SystemInspector w = RunningProgram.start();
      RunningProgram.open(w, "gantt", "");
      GanttTab tab = w.ganttTab;
      RunningProgram.edt(() -> w.tabs.setSelectedComponent(tab));
      RunningProgram.waitFor(() -> tab.traceModel.getSize() == 1 && w.showGanttChartItem.isEnabled());
      // Before any step only Idle has a bar, open up to inf; the Busy and Got rows have no bars
      // yet.
      assertEquals("Idle [0, inf): 0; Busy; Got;", RunningProgram.edt(() -> rows(tab)));

      // c!/c? after 2.5, then P back after 1, as a double click on the delay chart takes them
      SystemEdgeSelect[] c = RunningProgram.edt(() -> tab.traceModel.traceElementAt(0).getTransitions()[0].getEdges());
      RunningProgram.edt(() -> tab.simulation.takeTransition(c, 2.5));
      // The wait also covers selectedIndex, because the next transition is read from element 2
      // right after.
      RunningProgram.waitFor(() -> tab.traceModel.getSize() == 3 && tab.simulation.selectedIndex == 2);
      SystemEdgeSelect[] back = RunningProgram.edt(() -> tab.traceModel.traceElementAt(2).getTransitions()[0].getEdges());
      // A delay of 1 from time 2.5: Busy covers [2.5, 3.5), and Idle starts again at 3.5.
      RunningProgram.edt(() -> tab.simulation.takeTransition(back, 1));
      RunningProgram.waitFor(() -> tab.traceModel.getSize() == 5);
      assertEquals("Idle [0, 2.5): 0 [3.5, inf): 0; Busy [2.5, 3.5): 1; Got [2.5, inf): 2;",
                   RunningProgram.edt(() -> rows(tab)));

      // from the state at 2.5 again, P back after 3 instead
      RunningProgram.edt(() -> tab.selectIndex(2));
      // invokeLater, not edt: taking a step from a state before the end asks Yes or No first, and
      // that question would block a call made through edt. 2.5 + 3 gives the 5.5 awaited below.
      SwingUtilities.invokeLater(() -> tab.simulation.takeTransition(back, 3));
      RunningProgram.answer("Yes");
      // The wait is on the time, not the size: the trace still has 5 entries once the later steps
      // are replaced.
      RunningProgram.waitFor(() -> ((ConcreteState) tab.traceModel.stateAt(4)).getTime() == 5.5);
      assertEquals("Idle [0, 2.5): 0 [5.5, inf): 0; Busy [2.5, 5.5): 1; Got [2.5, inf): 2;",
                   RunningProgram.edt(() -> rows(tab)));

      // a delay that is no number is refused as the field expects, and the delay stays
      JFormattedTextField delay = ((JSpinner.DefaultEditor) RunningProgram.find(tab.transitionView, JSpinner.class).get(0).getEditor()).getTextField();
      RunningProgram.edt(() -> {
         delay.setText("abc");
         assertThrows(ParseException.class, delay::commitEdit);
      });

      // another model: the chart is built anew and one wheel notch still zooms once
      EdgeHighlighter[] panels = tab.processPanels;
      RunningProgram.open(w, "gantt2", "");
      RunningProgram.waitFor(() -> tab.processPanels != panels);
      assertEquals(1, RunningProgram.edt(() -> tab.mainArea.getMouseWheelListeners().length));
   }
}

package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvitec.engine.Engine;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTrace;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The symbolic simulator's trace model with the running program's engine and system: the enabled
 * transitions of a state, a step, a step back and a new choice from there, and the trace file.
 */
class SymbolicSimulatorTest
{
   @Test
   void stepBackAndSave() throws Exception
   {
      SystemInspector w = RunningProgram.start();
      RunningProgram.open(w, "symbolic", "");
      Engine engine = w.engine;
      // The system is compiled from a clone of the current document; join waits for it.
      TalvitecSystem system = (TalvitecSystem) w.compileSystem(w.cloneDocument()).join();
      SymbolicState initial = engine.getInitialState(system).join();
      TraceListModel trace = new TraceListModel(new SymbolicTrace(initial));
      // A trace holds states and transitions in turn, so it starts as one state.
      assertEquals(1, trace.getSize());

      // the c!/c? pair is the one enabled transition
      List<SymbolicTransition> choices = (List<SymbolicTransition>) TraceListModel.getTransitions(system, engine, initial).join();
      // From (P.idle, Q.wait) only the c!/c? pair is enabled.
      assertEquals(1, choices.size());
      trace.replaceTransition(0, choices.get(0));
      // The transition and its target state are added, giving state, transition, state.
      assertEquals(3, trace.getSize());
      assertEquals(choices.get(0), trace.getTransitionAt(1));
      assertEquals("(P.busy Q.got)", ((SymbolicState) trace.getElementAt(2)).traceFormat());

      // one more step: P goes back alone
      SymbolicState second = (SymbolicState) trace.getElementAt(2);
      // From (P.busy, Q.got) only P's unlabelled busy-to-idle edge is enabled.
      trace.replaceTransition(2, ((List<SymbolicTransition>) TraceListModel.getTransitions(system, engine, second).join()).get(0));
      assertEquals(5, trace.getSize());
      assertEquals("(P.idle Q.got)", ((SymbolicState) trace.getElementAt(4)).traceFormat());

      // back at the first state: a step from there overwrites the rest of the trace
      assertEquals(initial, trace.getElementAt(0));
      assertFalse(trace.isSelectable(0));
      assertTrue(trace.isSelectable(4));
      // Replacing the transition after state 0 drops the two later entries, so the size goes from
      // 5 to 3.
      trace.replaceTransition(0, choices.get(0));
      assertEquals(3, trace.getSize());

      ByteArrayOutputStream out = new ByteArrayOutputStream();
      trace.writeTrace(out);
      // The trace is read into an empty one, which must then equal the written trace.
      TraceListModel loaded = new TraceListModel(new SymbolicTrace());
      loaded.readTrace(system, new ByteArrayInputStream(out.toByteArray()));
      assertEquals(trace, loaded);
   }
}

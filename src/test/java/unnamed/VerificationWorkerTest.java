package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.RunningProgram.answer;
import static unnamed.RunningProgram.closeMessage;
import static unnamed.RunningProgram.edt;
import static unnamed.RunningProgram.query;
import static unnamed.RunningProgram.waitFor;

import com.talvitec.engine.connection.Connection;
import com.talvitec.engine.connection.LocalConnection;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.QueryList;
import com.talvitec.model.core2.QueryResult;
import com.talvitec.model.core2.QueryValue;
import com.talvitec.model.system.symbolic.SymbolicTrace;

import java.io.File;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Checking queries from just behind the licence check (QueriesTab.verify, which the Check button
 * reaches once the engine confirms a licence): the verdicts, the place of a query that cannot be
 * evaluated, a diagnostic trace handed to the symbolic simulator, and checking again after
 * Tools > Engine picks another connection.
 */
class VerificationWorkerTest
{
   @Test
   void verdictsErrorPlaceAndTrace() throws Exception
   {
      SystemInspector w = RunningProgram.start();
      Document doc = RunningProgram.open(w, "verify", query("E<> P.idle && Q.got", "") + query("E<> P.busy && Q.wait", "")
         + query("E<> P.nowhere", "") + query("E<> Q.got", ""));
      QueriesTab tab = w.queriesTab;
      QueryList queries = doc.getQueryList();

      edt(() -> tab.queryJList.setSelectedIndices(new int[] {0, 1, 2, 3}));
      // invokeLater rather than edt: verify does not return while its message is open, and
      // closeMessage closes it from this thread.
      SwingUtilities.invokeLater(tab::verify);
      String error = closeMessage();
      assertTrue(error.contains("Process P has no location nowhere"), error);
      // The run is over only when the dialog is gone and the third query holds its exception, so
      // the verdicts are read after both.
      waitFor(() -> tab.simulationDialog.dialog == null && queries.get(2).getResult().getException() != null);
      // reachable: sure or not, as far as the stand-in understands the model
      assertTrue(List.of(QueryValue.Status.True, QueryValue.Status.MaybeTrue).contains(queries.get(0).getResult().getStatus()));
      assertEquals(QueryValue.Status.False, queries.get(1).getResult().getStatus());
      assertEquals(QueryValue.Status.Unchecked, queries.get(2).getResult().getStatus());
      assertTrue(queries.get(0).getResult().getTimestamp() != null && queries.get(0).getResult().getSettings() != null);
      // the run stops at the query that cannot be evaluated
      assertNull(queries.get(3).getResult().getTimestamp());
      List<String> status = edt(() -> RunningProgram.status(tab));
      assertTrue(status.contains("Formula is NOT satisfied."), status.toString());
      // query[3] counts from 1. "E<> " takes four characters, so P.nowhere starts at column 5, and
      // its nine characters end before column 14.
      assertTrue(status.contains("Location:/nta/queries/query[3]/formula:1:5->14"), status.toString());
      assertTrue(status.contains("Context:P.nowhere"), status.toString());

      // one query with Options > Diagnostic Trace > Some: the trace is offered to the simulator
      edt(() -> RunningProgram.item(w.optionsPopup.popupMenu, "Some").doClick());
      // Choosing "Some" stores the value "0" under --diagnostic.
      assertEquals("0", doc.getSettings().getValue("--diagnostic"));
      edt(() -> tab.queryJList.setSelectedIndices(new int[] {0}));
      // The trace is kept to compare by identity: the wait below ends only when a different trace
      // is registered.
      Object before = w.registry.getSymbolicTrace().get();
      SwingUtilities.invokeLater(tab::verify);
      // Saying Yes accepts the offer, so the trace is loaded into the simulator.
      String offer = answer("Yes");
      assertTrue(offer.contains("Load the trace into the simulator?"), offer);
      waitFor(() -> tab.simulationDialog.dialog == null && w.registry.getSymbolicTrace().get() != before);
      SymbolicTrace trace = (SymbolicTrace) w.registry.getSymbolicTrace().get();
      assertEquals(3, trace.size());
      assertTrue(trace.isReadonlyTrace());
      assertEquals(trace, queries.get(0).getResult().getSymbolicTrace().get());
      edt(() -> w.tabs.setSelectedComponent(w.verificationTab));
      waitFor(() -> w.verificationTab.traceModel.getSize() == 5);
      assertEquals("got", ((com.talvitec.model.system.symbolic.SymbolicState) w.verificationTab.traceModel.getElementAt(4))
         .getLocations()[1].getName());
   }

   @Test
   void verifiesAfterConnectionSwitch() throws Exception
   {
      SystemInspector w = RunningProgram.start();
      Document doc = RunningProgram.open(w, "switch", query("E<> Q.got", "") + query("E<> P.busy && Q.wait", ""));
      QueriesTab tab = w.queriesTab;
      QueryList queries = doc.getQueryList();
      RunningProgram.verify(tab, queries, 0, 1);

      // Tools > Engine > Local: another engine process, the compiled system kept
      Connection bundled = w.engine.getConnection();
      // The bundled connection stays in the list, so it can be picked again in the finally block.
      edt(() -> w.setupConnections(List.of(bundled, new LocalConnection("Local", new File(RunningProgram.ARGS[4])))));
      edt(() -> RunningProgram.item(w.getJMenuBar(), "Local").doClick());
      waitFor(() -> RunningProgram.status(tab).contains("Local (" + RunningProgram.ARGS[4] + ")") && tab.canCheck);
      try
      {
         // Results are cleared first, so the verdicts below can only come from the run on the
         // Local engine.
         edt(() -> queries.forEach(q -> q.setResult(new QueryResult())));
         RunningProgram.verify(tab, queries, 0, 1);
         assertTrue(List.of(QueryValue.Status.True, QueryValue.Status.MaybeTrue).contains(queries.get(0).getResult().getStatus()));
         assertEquals(QueryValue.Status.False, queries.get(1).getResult().getStatus());
      }
      finally
      {
         // back on the bundled engine alone (the tests after this one use it)
         edt(() -> w.setupConnections(List.of(bundled)));
         // A "Bundled (" line is already in the status from the start. Only lines added after this
         // count are searched, so the wait ends on the new switch.
         int lines = edt(() -> RunningProgram.status(tab).size());
         edt(() -> RunningProgram.item(w.getJMenuBar(), "Bundled").doClick());
         waitFor(() -> {
            List<String> now = RunningProgram.status(tab);
            // Math.min keeps subList in range if the status list has become shorter than the count
            // taken before.
            return now.subList(Math.min(lines, now.size()), now.size()).stream().anyMatch(l -> l.startsWith("Bundled (")) && tab.canCheck;
         });
      }
   }
}

package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.RunningProgram.choose;
import static unnamed.RunningProgram.edt;
import static unnamed.RunningProgram.query;
import static unnamed.RunningProgram.waitFor;

import com.talvitec.model.core2.Data2D;
import com.talvitec.model.core2.DataSet2D;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.QueryList;
import com.talvitec.model.core2.QueryResult;
import com.talvitec.model.core2.QueryValue;

import java.awt.Container;
import java.awt.geom.Point2D;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The query list of the verifier tab in the running program: insert, add, edit, remove with undo,
 * the query file written by File > Export queries and read back by File > Import queries, and the
 * data sets of a simulate query's answer.
 */
class QueriesTabTest
{
   /**
    * Both queries start as [E<> P.busy, E<> Q.got]; every step below reads positions in that list,
    * so the order of the steps matters.
    */
   @Test
   void editListAndRoundTripQueryFile() throws Exception
   {
      SystemInspector w = RunningProgram.start();
      Document doc = RunningProgram.open(w, "queries", query("E<> P.busy", "first") + query("E<> Q.got", "second"));
      QueriesTab tab = w.queriesTab;
      QueryList queries = doc.getQueryList();

      // Insert goes before the selection, Add after it
      edt(() -> {
         // Insert at row 1 and then Add after row 2 give [E<> P.busy, "", E<> Q.got, ""]. The
         // second selection points at E<> Q.got, which the insert moved from row 1 to row 2.
         tab.queryJList.setSelectedIndex(1);
         tab.newQueryAction.actionPerformed(null);
         tab.queryJList.setSelectedIndex(2);
         tab.appendQueryAction.actionPerformed(null);
      });
      assertEquals(4, queries.size());
      assertEquals("", queries.get(1).getFormula());
      assertEquals("E<> Q.got", queries.get(2).getFormula());
      assertEquals("", queries.get(3).getFormula());

      // the editor writes formula and comment into the selected query
      edt(() -> {
         tab.queryJList.setSelectedIndex(1);
         tab.queryEditor.formulaEditor.setText("A[] not (P.busy && Q.wait)");
         tab.queryEditor.commentEditor.setText("safety");
      });
      assertEquals("A[] not (P.busy && Q.wait)", queries.get(1).getFormula());
      assertEquals("safety", queries.get(1).getComment());

      // removing two rows is one undoable step; the row after them is selected
      edt(() -> {
         // Rows 0 and 3 are E<> P.busy and the last blank query, which leaves the edited query and
         // E<> Q.got.
         tab.queryJList.setSelectedIndices(new int[] {0, 3});
         tab.deleteQueryAction.actionPerformed(null);
      });
      assertEquals(2, queries.size());
      assertEquals(1, (int) edt(() -> tab.queryJList.getSelectedIndex()));
      edt(() -> tab.getCommandManager2().undo());
      assertEquals(4, queries.size());
      assertEquals("E<> P.busy", queries.get(0).getFormula());
      edt(() -> tab.getCommandManager2().redo());
      assertEquals("A[] not (P.busy && Q.wait)", queries.get(0).getFormula());

      // the export proposes the model's name with .q beside it
      assertEquals(new File(RunningProgram.dir, "queries.q"), edt(() -> tab.getExportFile()));
      File file = new File(RunningProgram.dir, "exported.q");
      // The action shows a modal file chooser, so it is queued with invokeLater rather than waited
      // for; choose then answers it from the test thread.
      SwingUtilities.invokeLater(() -> w.exportQueriesAction.actionPerformed(null));
      choose(file);
      // The file doesn't exist before the export, so a length above 0 means it has been written.
      waitFor(() -> file.length() > 0);
      String text = Files.readString(file.toPath());
      // A query's comment is written as a block comment just before its formula.
      assertTrue(text.contains("/*\nsafety\n*/\nA[] not (P.busy && Q.wait)"), text);
      assertTrue(text.indexOf("A[] not (P.busy && Q.wait)") < text.indexOf("E<> Q.got"), text);

      // the import appends the file's queries in one undoable step
      SwingUtilities.invokeLater(() -> w.importQueriesAction.actionPerformed(null));
      choose(file);
      // The exported file holds the two queries left after the redo, and they are appended behind
      // the same two.
      waitFor(() -> queries.size() == 4);
      assertEquals("A[] not (P.busy && Q.wait)", queries.get(2).getFormula());
      assertEquals("safety", queries.get(2).getComment());
      assertEquals("E<> Q.got", queries.get(3).getFormula());
      edt(() -> tab.getCommandManager2().undo());
      assertEquals(2, queries.size());

      // an import that can't be read leaves the list as it was
      SwingUtilities.invokeLater(() -> w.importQueriesAction.actionPerformed(null));
      // This file doesn't exist. The error message must be closed, or it stays open for the later
      // tests in the same window.
      choose(new File(RunningProgram.dir, "missing.q"));
      RunningProgram.closeMessage();
      assertEquals(2, queries.size());
   }

   @Test
   void simulateGivesDataSets() throws Exception
   {
      SystemInspector w = RunningProgram.start();
      // Only the first query asks for a run count: two runs up to time 10. The second query uses
      // another form.
      Document doc = RunningProgram.open(w, "simulate", query("simulate 2 [<=10] { x }", "") + query("simulate [<=10; 5] { x }", ""));
      QueriesTab tab = w.queriesTab;
      QueryList queries = doc.getQueryList();
      // Both rows are checked; verify waits for row 1, the last one.
      RunningProgram.verify(tab, queries, 0, 1);

      // one data set for x, one series per run from time 0 to 10; x stays 3
      assertTrue(queries.get(0).hasPlots());
      List<DataSet2D> plots = queries.get(0).getResult().getPlots();
      assertEquals(1, plots.size());
      assertEquals("x", plots.get(0).getTitle());
      assertEquals(2, plots.get(0).size());
      for (Data2D run : plots.get(0))
      {
         // MODEL declares int x = 3 and no edge assigns x, so each run starts at (0, 3) and ends
         // at (10, 3).
         assertEquals(new Point2D.Double(0, 3), run.iterator().next());
         assertEquals(new Point2D.Double(10, 3), run.getMaximum());
      }
      // another simulate form is not decided
      assertEquals(QueryValue.Status.Unchecked, queries.get(1).getResult().getStatus());
      assertTrue(queries.get(1).getResult().getPlots().isEmpty());
   }

   @Test
   void statusIconFollowsResult() throws Exception
   {
      SystemInspector w = RunningProgram.start();
      Document doc = RunningProgram.open(w, "icons", query("E<> P.busy", ""));
      QueriesTab tab = w.queriesTab;
      // results and statuses are paired by index: 'T' gives True, 'M' MaybeTrue, 'N' MaybeFalse,
      // 'F' False, 'E' Unchecked.
      char[] results = {'T', 'M', 'N', 'F', 'E'};
      QueryValue.Status[] statuses = {QueryValue.Status.True, QueryValue.Status.MaybeTrue, QueryValue.Status.MaybeFalse,
         QueryValue.Status.False, QueryValue.Status.Unchecked};
      for (int i = 0; i < results.length; i++)
      {
         QueryResult result = new QueryResult(results[i], "message " + i);
         assertEquals(statuses[i], result.getStatus());
         edt(() -> doc.getQueryList().get(0).setResult(result));
         // Renders row 0 unselected and without focus. Child 3 is the icon label and child 1 the
         // message label.
         Container cell = edt(() -> (Container) tab.queryJList.getCellRenderer()
            .getListCellRendererComponent(tab.queryJList, tab.queryModel.getElementAt(0), 0, false, false));
         JLabel icon = (JLabel) cell.getComponent(3);
         // This must be the very icon object in statusIcons at the status's ordinal, not an equal
         // one.
         assertSame(QueriesTab.statusIcons[statuses[i].ordinal()], icon.getIcon());
         assertEquals("message " + i, ((JLabel) cell.getComponent(1)).getText());
      }
   }
}

package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.RunningProgram.edt;
import static unnamed.RunningProgram.waitFor;

import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.TalvitecSystem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Test generation as Tools > Test Cases opens it, against the stand-in engine from just behind the
 * licence check: runs by query, depth and edges, the total coverage, and the test cases written
 * from the covering traces with the markers of the system declaration.
 */
class CoverageTabTest
{
   /**
    * Location labels testcodeEnter and testcodeExit, and edge label testcode, hold the code
    * written into each case, with $(x) taking x's value. The system comments give the prefix,
    * postfix, file name and extension.
    */
   static final String MODEL =
      "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
      + "<nta><declaration>chan c; int x = 3;</declaration>"
      + "<template><name>P</name>"
      + "<location id=\"id0\" x=\"0\" y=\"0\"><name>idle</name><label kind=\"testcodeEnter\">enterIdle($(x));</label></location>"
      + "<location id=\"id1\" x=\"100\" y=\"0\"><name>busy</name><label kind=\"testcodeExit\">leaveBusy();</label></location>"
      + "<location id=\"id4\" x=\"100\" y=\"100\"><name>done</name></location>"
      + "<init ref=\"id0\"/>"
      + "<transition><source ref=\"id0\"/><target ref=\"id1\"/><label kind=\"synchronisation\">c!</label><label kind=\"testcode\">send($(x));</label></transition>"
      + "<transition><source ref=\"id1\"/><target ref=\"id0\"/><label kind=\"assignment\">x = x + 1</label></transition>"
      + "<transition><source ref=\"id1\"/><target ref=\"id4\"/></transition>"
      + "</template>"
      + "<template><name>Q</name>"
      + "<location id=\"id2\" x=\"0\" y=\"0\"><name>wait</name></location>"
      + "<location id=\"id3\" x=\"100\" y=\"0\"><name>got</name></location>"
      + "<init ref=\"id2\"/>"
      + "<transition><source ref=\"id2\"/><target ref=\"id3\"/><label kind=\"synchronisation\">c?</label><label kind=\"testcode\">receive();</label></transition>"
      + "</template>"
      + "<system>/** TEST_PREFIX\nbegin();\n*/\n/** TEST_POSTFIX\nend($(x));\n*/\n/** TEST_FILENAME case- */\n/** TEST_FILEEXT .c */\n"
      + "system P, Q;</system>"
      + "<queries><query><formula>E&lt;&gt; P.done</formula><comment></comment></query></queries></nta>";

   @Test
   void runsAndTestCases() throws Exception
   {
      SystemInspector window = RunningProgram.start();
      File model = new File(RunningProgram.dir, "coverage.xml");
      Files.writeString(model.toPath(), MODEL);
      RunningProgram.open(window, model);
      // Tools > Test Cases shows the tab; its upload gives the system
      CoverageTab tab = window.simulatorTab;
      edt(() -> {
         // The tab may not be in the tabbed pane yet; its menu item, named after the tab's title,
         // adds it.
         if (window.tabs.indexOfComponent(tab) < 0)
         {
            RunningProgram.item(window.getJMenuBar(), tab.getTitle()).doClick();
         }
         window.tabs.setSelectedComponent(tab);
      });
      // Compiling happens off this thread; the SystemModel repository holds the result once the
      // upload is done.
      waitFor(() -> window.registry.getSystemModel().get() != null);
      TalvitecSystem system = (TalvitecSystem) window.registry.getSystemModel().get();

      List<String> lines = new ArrayList<>();
      edt(() -> {
         // the stand-in grants no licence, so the run buttons stay off
         assertFalse(tab.addDepthAction.isEnabled());
         assertFalse(tab.addEdgeAction.isEnabled());

         // The runs are called directly, so the disabled buttons do not stop them.
         tab.runQueries();
         tab.runDepthSearch();
         tab.runEdgeSearch();
         // Each run appends its header and its result lines to traceModel, in order.
         for (int i = 0; i < tab.traceModel.size(); i++)
         {
            lines.add(tab.traceModel.get(i).toString());
         }
      });
      // "E<> P.done" holds, with the trace idle -> busy -> done; no run reaches the depth asked
      // (each deadlocks after two steps), so that run is not repeated; the edge run asks once for
      // the edge left, busy -> idle
      assertEquals(List.of("-- Query --", "Trace coverage: 3/4", "-- Depth --", "Property is not satisfied.",
                           "-- Individual Edges --", "Trace coverage: 3/4"), lines);
      // Two covering traces, one from the query run and one from the edge run; the depth run adds
      // none.
      assertEquals(2, tab.coveredEntries.size());
      // the values of x along the traces: 3, and 4 after busy -> idle (x = x + 1); the helper
      // variables are stripped
      String report = tab.runner.coverage.getReport();
      assertTrue(report.contains("Edges: 4/4 = 100%\n"), report);
      // Each value is followed by its count in parentheses: 3 is seen twice and 4 once.
      assertTrue(report.contains("x: 3(2) 4(1) \n"), report);
      // the helper variables and edge markers are gone from the compiled model again
      assertEquals("chan c; int x = 3;", system.getDocument().getProperty("declaration").getValue());
      List<String> assignments = new ArrayList<>();
      for (Object e : system.getProcess(0).getEdges())
      {
         assignments.add(((SystemEdge) e).getEdge().getPropertyValue("assignment").toString());
      }
      assertEquals(List.of("", "x = x + 1", ""), assignments);

      // one test case a covering trace: prefix, the code of each location left, edge taken and
      // location entered, postfix; $(x) takes the value of x in the state (the postfix that of the
      // first step)
      File out = new File(RunningProgram.dir, "cases");
      out.mkdir();
      edt(() -> tab.runner.writeTestCases(out, tab.coveredEntries));
      // One file for each covered entry, numbered from 000, named with the TEST_FILENAME prefix
      // and the TEST_FILEEXT extension.
      assertEquals(2, out.list().length);
      // replaceAll folds runs of newlines into one, so blank lines in the output do not matter.
      assertEquals("begin();\nenterIdle(3);\nsend(3);\nreceive();\nleaveBusy();\nend(3);\n",
                   Files.readString(new File(out, "case-000.c").toPath()).replaceAll("\n+", "\n"));
      // leaveBusy() comes before enterIdle(4): the code of the location left is written before
      // that of the location entered, and x is already 4 by then.
      assertEquals("begin();\nenterIdle(3);\nsend(3);\nreceive();\nleaveBusy();\nenterIdle(4);\nend(3);\n",
                   Files.readString(new File(out, "case-001.c").toPath()).replaceAll("\n+", "\n"));
   }
}

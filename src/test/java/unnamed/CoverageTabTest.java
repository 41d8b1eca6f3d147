package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.talvitec.engine.connection.CommandConnection;
import com.talvitec.gui.Main;
import com.talvitec.gui.MainOptions;
import com.talvitec.gui.ViewOptions;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import enginestub.EngineStub;

/**
 * Test generation as Tools > Test Cases opens it, against the stand-in engine from just behind the
 * licence check: runs by query, depth and edges, the total coverage, and the test cases written
 * from the covering traces with the markers of the system declaration.
 */
class CoverageTabTest
{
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

   @TempDir
   Path dir;

   SystemInspector window;
   CoverageTab tab;

   @AfterEach
   void close() throws Exception
   {
      SwingUtilities.invokeAndWait(() -> {
         window.engine.forceDisconnect();
         window.dispose();
      });
   }

   static String location(Class<?> c) throws Exception
   {
      return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
   }

   @Test
   void runsAndTestCases() throws Exception
   {
      // the options Main reads at its start, unless an earlier test has made them
      if (Main.mainOptions == null)
      {
         Main.mainOptions = new MainOptions();
      }
      if (Main.editorOptions == null)
      {
         Main.editorOptions = new ViewOptions("editor");
      }
      if (Main.displayOptions == null)
      {
         Main.displayOptions = new ViewOptions("display");
      }
      File model = dir.resolve("coverage.xml").toFile();
      Files.writeString(model.toPath(), MODEL);
      String java = new File(System.getProperty("java.home"), "bin/java").getPath();
      String command = "\"" + java + "\" \"-cp\" \"" + location(EngineStub.class) + File.pathSeparator
         + location(Gson.class) + "\" \"enginestub.EngineStub\"";

      // the model opened in the main window, its engine the stand-in; Tools > Test Cases shows the tab
      SwingUtilities.invokeAndWait(() -> {
         window = new SystemInspector();
         if (Main.errorDialog == null)
         {
            Main.errorDialog = new MessageDialog(window, "Error", JOptionPane.ERROR_MESSAGE);
         }
         window.engine.resetConnections(List.of(new CommandConnection("Stand-in", command)));
         window.engine.setConnectionMode("Stand-in");
         window.engine.connect();
         try
         {
            window.loadFileIntoTabs(model);
         }
         catch (Exception e)
         {
            throw new RuntimeException(e);
         }
         tab = window.simulatorTab;
         for (int m = 0; m < window.getJMenuBar().getMenuCount(); m++)
         {
            JMenu menu = window.getJMenuBar().getMenu(m);
            for (Component item : menu.getMenuComponents())
            {
               if (item instanceof TabToggleMenuItem)
               {
                  ((TabToggleMenuItem) item).doClick();
               }
            }
         }
         window.tabs.setSelectedComponent(tab);
      });
      // the engine's options give the document its settings; the tab's upload gives the system
      for (int i = 0; i < 200 && (window.registry.getSystemModel().get() == null || window.getCurrentDocument().getSettings() == null); i++)
      {
         Thread.sleep(50);
      }
      TalvitecSystem system = (TalvitecSystem) window.registry.getSystemModel().get();
      assertNotNull(system);

      List<String> lines = new ArrayList<>();
      SwingUtilities.invokeAndWait(() -> {
         // the stand-in grants no licence, so the run buttons stay off
         assertFalse(tab.addDepthAction.isEnabled());
         assertFalse(tab.addEdgeAction.isEnabled());

         tab.runQueries();
         tab.runDepthSearch();
         tab.runEdgeSearch();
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
      assertEquals(2, tab.coveredEntries.size());
      // the values of x along the traces: 3, and 4 after busy -> idle (x = x + 1); the helper
      // variables are stripped
      String report = tab.runner.coverage.getReport();
      assertTrue(report.contains("Edges: 4/4 = 100%\n"), report);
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
      File out = dir.resolve("cases").toFile();
      out.mkdir();
      SwingUtilities.invokeAndWait(() -> tab.runner.writeTestCases(out, tab.coveredEntries));
      assertEquals(2, out.list().length);
      assertEquals("begin();\nenterIdle(3);\nsend(3);\nreceive();\nleaveBusy();\nend(3);\n",
                   Files.readString(new File(out, "case-000.c").toPath()).replaceAll("\n+", "\n"));
      assertEquals("begin();\nenterIdle(3);\nsend(3);\nreceive();\nleaveBusy();\nenterIdle(4);\nend(3);\n",
                   Files.readString(new File(out, "case-001.c").toPath()).replaceAll("\n+", "\n"));
   }
}

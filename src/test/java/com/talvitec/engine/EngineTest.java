package com.talvitec.engine;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.talvitec.engine.connection.CommandConnection;
import com.talvitec.engine.connection.RemoteConnection;
import com.talvitec.engine.protocol.JsonParser;
import com.talvitec.engine.protocol.LicenseMissingException;
import com.talvitec.engine.protocol.ParseException;
import com.talvitec.engine.protocol.viewmodel.StateViewModel;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryResult;
import com.talvitec.model.io2.Problem;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteSuccessor;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTrace;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletionException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import enginestub.EngineStub;

/**
 * The client against the stand-in engine, started as a child process.
 */
class EngineTest
{
   static final String MODEL =
      "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
      + "<nta><declaration>chan c; int x = 3; clock t;</declaration>"
      + "<template><name>P</name>"
      + "<location id=\"id0\" x=\"0\" y=\"0\"><name>idle</name></location>"
      + "<location id=\"id1\" x=\"100\" y=\"0\"><name>busy</name></location>"
      + "<init ref=\"id0\"/>"
      + "<transition><source ref=\"id0\"/><target ref=\"id1\"/><label kind=\"synchronisation\" x=\"0\" y=\"0\">c!</label></transition>"
      + "<transition><source ref=\"id1\"/><target ref=\"id0\"/></transition>"
      + "</template>"
      + "<template><name>Q</name>"
      + "<location id=\"id2\" x=\"0\" y=\"0\"><name>wait</name></location>"
      + "<location id=\"id3\" x=\"100\" y=\"0\"><name>got</name></location>"
      + "<init ref=\"id2\"/>"
      + "<transition><source ref=\"id2\"/><target ref=\"id3\"/><label kind=\"synchronisation\" x=\"0\" y=\"0\">c?</label></transition>"
      + "</template>"
      + "<system>system P, Q;</system></nta>";

   Engine engine;

   static List<String> words(String... args)
   {
      List<String> words = new ArrayList<>();
      words.add(new File(System.getProperty("java.home"), "bin/java").getPath());
      words.add("-cp");
      words.add(location(EngineStub.class) + File.pathSeparator + location(Gson.class));
      words.add("enginestub.EngineStub");
      words.addAll(List.of(args));
      return words;
   }

   // the command line as a user types it, quoted
   static String command()
   {
      StringBuilder s = new StringBuilder();
      for (String w : words())
      {
         s.append(s.length() > 0 ? " " : "").append('"').append(w).append('"');
      }
      return s.toString();
   }

   static String location(Class<?> c)
   {
      try
      {
         return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
      }
      catch (Exception e)
      {
         throw new RuntimeException(e);
      }
   }

   @BeforeEach
   void start()
   {
      engine = new Engine();
      engine.resetConnections(List.of(new CommandConnection("Stand-in", command())));
      engine.setConnectionMode("Stand-in");
   }

   @AfterEach
   void stop()
   {
      engine.forceDisconnect();
   }

   Document document;

   TalvitecSystem upload(String xml, ArrayList problems)
   {
      document = EngineTestModels.read(xml);
      return engine.getSystem(document, problems).join();
   }

   @Test
   void uploadAndSimulate()
   {
      engine.connect().join();
      assertTrue(engine.getVersion().join().contains("stand-in"));
      ArrayList problems = new ArrayList();
      TalvitecSystem system = upload(MODEL, problems);
      assertTrue(problems.isEmpty());
      assertEquals(2, system.getNoOfProcesses());
      assertEquals("busy", system.getProcess(0).getLocation(1).getName());
      assertEquals(List.of("x"), system.getVariables());

      SymbolicState initial = engine.getInitialState(system).join();
      assertEquals("idle", initial.getLocations()[0].getName());
      assertEquals("wait", initial.getLocations()[1].getName());
      assertArrayEquals(new int[] {3}, initial.getVariableValues());

      // the c!/c? pair is one transition
      List<SymbolicTransition> transitions = engine.getTransitions(system, initial).join();
      assertEquals(1, transitions.size());
      SymbolicTransition t = transitions.get(0);
      assertEquals(2, t.getEdges().length);
      assertEquals("busy", t.getTarget().getLocations()[0].getName());
      assertEquals("got", t.getTarget().getLocations()[1].getName());

      // a concrete step: delay 1.5, then the pair
      ConcreteState c0 = engine.getConcreteInitialState(system).join();
      ConcreteSuccessor first = engine.getConcreteSuccessor(system, c0, 10).join();
      assertEquals(1, first.getTransitions().length);
      SystemEdgeSelect[] edges = first.getTransitions()[0].getEdges();
      ConcreteSuccessor next = engine.getConcreteSuccessor(system, c0, edges, 1.5, 10).join();
      assertEquals(1.5, next.getState().getTime());
      assertEquals(1.5, next.getState().getClocks()[1]);
      assertEquals("busy", next.getState().getLocations()[0].getName());
      // from (busy, got) only P's way back is left
      assertEquals(1, next.getTransitions().length);
      assertEquals(1, next.getTransitions()[0].getEdges().length);
   }

   static final class Feedback implements QueryFeedback
   {
      SymbolicTrace trace;
      char result;

      public void setProgressAvail(boolean available) {}
      public void setProgress(int load, long q1, long m1, long m2, long m3, long m4, long m5, long t1, long t2, long t3) {}
      public void setSystemInfo(long total, long memory, long swap) {}
      public void setLength(int length) {}
      public void setCurrent(int current) {}
      public void setTrace(char result, String message, SymbolicTrace trace, QueryResult queryResult)
      {
         this.result = result;
         this.trace = trace;
      }
      public void setTrace(char result, String message, com.talvitec.model.system.concrete.ConcreteTrace trace, QueryResult queryResult) {}
      public void setFeedback(String feedback) {}
      public void appendText(String text) {}
      public void setResultText(String text) {}
   }

   @Test
   void queries()
   {
      TalvitecSystem system = upload(MODEL, new ArrayList());
      EngineOptions options = engine.getOptions().join();
      com.talvitec.model.core2.EngineSettings settings = options.getDefaultSettings();
      settings.setValue("--diagnostic", "0");
      engine.setOptionSettings(settings).join();

      // reached, nothing left out (no guards, invariants or clock constraints): sure, with the trace to it
      Feedback feedback = new Feedback();
      QueryResult r = engine.query(system, EngineTestModels.query(document, "E<> P.idle && Q.got"), feedback).join();
      assertEquals('T', r.getResult());
      assertEquals(3, feedback.trace.size());
      assertEquals("got", feedback.trace.get(2).getTarget().getLocations()[1].getName());
      assertEquals("idle", feedback.trace.get(2).getTarget().getLocations()[0].getName());

      // not reachable in the location graph: a sure answer
      r = engine.query(system, EngineTestModels.query(document, "E<> P.busy && Q.wait"), new Feedback()).join();
      assertEquals('F', r.getResult());

      // a clock in the property: unknown, with a message
      r = engine.query(system, EngineTestModels.query(document, "E<> t > 2"), new Feedback()).join();
      assertEquals('?', r.getResult());
      assertNotNull(r.getMessage());

      // a location that does not exist: the query cannot be evaluated, with its place
      r = engine.query(system, EngineTestModels.query(document, "E<> P.nowhere"), new Feedback()).join();
      assertNotNull(r.getException());
      assertEquals("/nta/queries/query[4]/formula", r.getException().errorPath);
      assertEquals(5, r.getException().startColumn);
      assertEquals("P.nowhere", r.getException().errorContext);
   }

   static final String COUNTER =
      "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
      + "<nta><declaration>int x = 1; int y;</declaration>"
      + "<template><name>R</name>"
      + "<location id=\"id0\" x=\"0\" y=\"0\"><name>a</name></location>"
      + "<location id=\"id1\" x=\"100\" y=\"0\"><name>b</name></location>"
      + "<location id=\"id2\" x=\"200\" y=\"0\"><name>c</name></location>"
      + "<init ref=\"id0\"/>"
      + "<transition><source ref=\"id0\"/><target ref=\"id1\"/><label kind=\"guard\">x &lt; 10</label>"
      + "<label kind=\"assignment\">x += 2, y = x % 3</label></transition>"
      + "<transition><source ref=\"id1\"/><target ref=\"id0\"/></transition>"
      + "<transition><source ref=\"id1\"/><target ref=\"id2\"/><label kind=\"guard\">x &gt;= 7 &amp;&amp; !(y == 0)</label></transition>"
      + "</template>"
      + "<system>system R;</system></nta>";

   @Test
   void integerVariables()
   {
      TalvitecSystem system = upload(COUNTER, new ArrayList());
      com.talvitec.model.core2.EngineSettings settings = engine.getOptions().join().getDefaultSettings();
      settings.setValue("--diagnostic", "0");
      engine.setOptionSettings(settings).join();

      // x goes 1, 3, 5, 7 round a and b; at 7 y is 1, so b -> c is open
      Feedback feedback = new Feedback();
      QueryResult r = engine.query(system, EngineTestModels.query(document, "E<> R.c && x == 7"), feedback).join();
      assertEquals('T', r.getResult());
      SymbolicState last = feedback.trace.get(feedback.trace.size() - 1).getTarget();
      assertEquals("c", last.getLocations()[0].getName());
      assertArrayEquals(new int[] {7, 1}, last.getVariableValues());

      // at x == 9 y is 0: the guard of b -> c blocks it
      r = engine.query(system, EngineTestModels.query(document, "E<> R.c && x == 9"), new Feedback()).join();
      assertEquals('F', r.getResult());
   }

   @Test
   void syntaxProblem()
   {
      ArrayList problems = new ArrayList();
      assertNull(upload(MODEL.replace("system P, Q;", "system P, R;"), problems));
      assertEquals(1, problems.size());
      Problem p = (Problem) problems.get(0);
      assertEquals("error", p.getType());
      assertEquals("/nta/system", p.getXPath());
      assertEquals(1, p.getFirstLine());
      assertEquals(11, p.getFirstColumn());
      assertTrue(p.getMessage().contains("R"));
   }

   @Test
   void licenceRefused()
   {
      AtomicBoolean told = new AtomicBoolean();
      engine.addConnectionListener(new ConnectionListener()
      {
         public void beforeConnected() {}
         public void afterConnected() {}
         public void disconnected() {}
         public void licenseConfirmed() {}
         public void noLicenseException()
         {
            told.set(true);
         }
      });
      engine.connect().join();
      assertFalse(engine.getIsLicensed());
      CompletionException e = assertThrows(CompletionException.class, () -> engine.connectLicense().join());
      assertInstanceOf(LicenseMissingException.class, e.getCause());
      assertTrue(told.get());
      assertNull(engine.getLicensee().join());
      e = assertThrows(CompletionException.class, () -> engine.getLeaseRequest("KEY", "30").join());
      assertInstanceOf(LicenseMissingException.class, e.getCause());
      e = assertThrows(CompletionException.class, () -> engine.leaseInstall("LEASE").join());
      assertInstanceOf(LicenseMissingException.class, e.getCause());
   }

   @Test
   void remoteConnection() throws Exception
   {
      int port;
      try (ServerSocket s = new ServerSocket(0))
      {
         port = s.getLocalPort();
      }
      java.lang.Process server = new ProcessBuilder(words("--port", Integer.toString(port)))
         .inheritIO().start();
      try
      {
         engine.resetConnections(List.of(new RemoteConnection("Remote", "localhost", port)));
         String version = null;
         for (int i = 0; i < 100 && version == null; i++)
         {
            try
            {
               version = engine.getVersion().join();
            }
            catch (CompletionException e)
            {
               Thread.sleep(100);
            }
         }
         assertNotNull(version);
         assertEquals(1, upload(MODEL, new ArrayList()).getProcess(1).getIndex());
      }
      finally
      {
         engine.forceDisconnect();
         server.destroy();
      }
   }

   @Test
   void protocolErrors()
   {
      assertThrows(ProtocolException.class, () -> new JsonParser("{\"id\": 1, \"result\": ").next());
      assertThrows(ProtocolException.class, () -> new JsonParser("[1, 2]").parse(StateViewModel.class));
      assertThrows(ProtocolException.class,
                   () -> JsonParser.read(JsonParser.tree(List.of("a")), StateViewModel.class));
      // an answer for a state of another system
      TalvitecSystem system = upload(MODEL, new ArrayList());
      StateViewModel wrong = new StateViewModel();
      wrong.locations = new int[] {0};
      assertThrows(ProtocolException.class,
                   () -> new com.talvitec.engine.protocol.TAModelInterpreter(system).interpretLocations(wrong.locations));
      // a trace file that ends too early
      assertThrows(ParseException.class, () -> new Parser(new ByteArrayInputStream("0\n0\n.\n".getBytes(StandardCharsets.UTF_8)))
         .parseXTRTrace(system));
   }
}

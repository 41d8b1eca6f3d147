package com.talvitec.engine;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvitec.engine.connection.BundledConnection;
import com.talvitec.engine.connection.Channel;
import com.talvitec.engine.connection.CommandConnection;
import com.talvitec.engine.connection.Connection;
import com.talvitec.engine.connection.LocalConnection;
import com.talvitec.engine.connection.RemoteConnection;
import com.talvitec.engine.connection.ServerUnavailableException;
import com.talvitec.engine.protocol.JsonParser;
import com.talvitec.engine.protocol.LicenseMissingException;
import com.talvitec.engine.protocol.TAModelInterpreter;
import com.talvitec.engine.protocol.viewmodel.ConcreteSuccessorViewModel;
import com.talvitec.engine.protocol.viewmodel.ConcreteTraceViewModel;
import com.talvitec.engine.protocol.viewmodel.QueryResultViewModel;
import com.talvitec.engine.protocol.viewmodel.RandomTransitionQuery;
import com.talvitec.engine.protocol.viewmodel.StateViewModel;
import com.talvitec.engine.protocol.viewmodel.SystemViewModel;
import com.talvitec.engine.protocol.viewmodel.TransitionViewModel;
import com.talvitec.gui.Main;
import com.talvitec.model.core2.Data2D;
import com.talvitec.model.core2.DataSet2D;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.EngineSettings;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryResult;
import com.talvitec.model.io2.Problem;
import com.talvitec.model.io2.XMLWriter;
import com.talvitec.model.lscsystem.LscProcess;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteSuccessor;
import com.talvitec.model.system.concrete.RandomTransition;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTrace;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * The client of the verification engine. Requests go out one at a time on a worker thread, each
 * as one JSON line {"id": n, "cmd": name, ...}; the engine answers each with one line
 * {"id": n, "result": ...} or {"id": n, "error": {"kind": k, "message": m, ...}}, kind being
 * "license", "evaluate" (with startLine, startColumn, endLine, endColumn, context), "cancelled"
 * or "engine". A "cancel" line may be sent while a request runs. The commands:
 * <ul>
 * <li>hello: {version, licensed}; licensee: the licensee or null; license, leaseRequest {key,
 * binding}, leaseInstall {lease}: licence questions</li>
 * <li>options: the option list; settings {values}: the option values for what follows;
 * setStrategy {name, symbolic}, strategies, getStrategy {name}</li>
 * <li>upload {xml}: {system, problems} (see SystemViewModel); the system then stays loaded</li>
 * <li>initial, transitions {state}: symbolic states and transitions (StateViewModel,
 * TransitionViewModel)</li>
 * <li>concreteInitial, concreteSuccessor {state, horizon[, edges, delay]}, randomTransition
 * (RandomTransitionQuery), trajectory {state, delay}: {series: [{name, points}]}</li>
 * <li>query {formula}: QueryResultViewModel (with data sets for simulate queries)</li>
 * </ul>
 * Connection listeners are called on the worker thread.
 */
public class Engine implements EngineInterface
{
   /**
    * Insertion order is kept: the bundled engine comes first, and resetConnections() falls back to
    * the first entry.
    */
   private final Map<String, Connection> connections = new LinkedHashMap<>();
   private Connection connection;
   /**
    * Volatile because cancel() and forceDisconnect() read it from other threads while the worker
    * waits for an answer.
    */
   private volatile Channel channel;
   private Connection channelConnection;
   /**
    * Only the worker thread touches this, so the ids of requests stay unique without a lock.
    */
   private int nextId = 1;
   private volatile boolean licensed;
   private EngineOptions options;
   private String uploaded; // the model last uploaded, sent again to an engine connected later
   private SwingFuture<Void> lastTry; // the newest tryConnect, on the Swing thread
   private final List<ConnectionListener> listeners = new CopyOnWriteArrayList<>();
   /**
    * There is a single daemon thread, so requests run strictly one after another and never keep
    * the JVM alive.
    */
   private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
      Thread t = new Thread(r, "Engine");
      t.setDaemon(true);
      return t;
   });

   /** Starts with the bundled engine and the connections saved by the connections dialog. */
   public Engine()
   {
      add(new BundledConnection(new BinaryResolution(installDirectory())));
      Preferences saved = Preferences.userRoot().node("/com/talvitec/gui/connections");
      try
      {
         for (String name : saved.childrenNames())
         {
            Preferences node = saved.node(name);
            // Entries of an unknown type are skipped. A missing port defaults to 2350.
            switch (node.get("type", ""))
            {
               case "Remote":
                  add(new RemoteConnection(name, node.get("serverHost", "localhost"), node.getInt("serverPort", 2350)));
                  break;
               case "Local":
                  add(new LocalConnection(name, new File(node.get("executable", ""))));
                  break;
               case "Command":
                  add(new CommandConnection(name, node.get("command", "")));
                  break;
               default:
            }
         }
      }
      catch (BackingStoreException e)
      {
         // The bundled engine is still there when the saved connections cannot be read.
         System.err.println("Cannot read the engine connections: " + e.getMessage());
      }
      connection = connections.get(BundledConnection.NAME);
   }

   // the directory of the jar holding this class (or the class directory), as Main finds it
   private static File installDirectory()
   {
      try
      {
         File f = new File(Engine.class.getProtectionDomain().getCodeSource().getLocation().toURI());
         // When run from a jar this is the jar's directory. When run from classes it is the class
         // directory itself. Any failure gives the working directory.
         return f.isFile() ? f.getParentFile() : f;
      }
      catch (Exception e)
      {
         return new File(".");
      }
   }

   private void add(Connection c)
   {
      connections.put(c.getName(), c);
   }

   // ------------------------------------------------------------ connections

   public synchronized Map<String, Connection> getConnections()
   {
      return connections;
   }

   public synchronized Connection getConnection()
   {
      return connection;
   }

   /** Replaces the connections; the selected one stays selected while its name is still there. */
   public synchronized void resetConnections(List connections)
   {
      this.connections.clear();
      for (Object c : connections)
      {
         add((Connection) c);
      }
      String name = connection == null ? null : connection.getName();
      // The old selection is kept if its name survives, otherwise the first connection is chosen,
      // or null when the list is empty.
      setConnectionMode(name != null && this.connections.containsKey(name) ? name
                        : this.connections.isEmpty() ? null : this.connections.keySet().iterator().next());
   }

   /** Selects the connection of that name; an open line to an engine of another name is closed. */
   public synchronized void setConnectionMode(String name)
   {
      Connection c = name == null ? null : connections.get(name);
      // An unknown name leaves the selection as it was, unless there are no connections at all.
      if (c != null || connections.isEmpty())
      {
         connection = c;
      }
      // Switching to another engine closes the open line, so the next request opens the new one.
      if (channel != null && (connection == null || !channelConnection.getName().equals(connection.getName())))
      {
         forceDisconnect();
      }
   }

   public void addConnectionListener(ConnectionListener listener)
   {
      listeners.add(listener);
   }

   public void removeConnectionListener(ConnectionListener listener)
   {
      listeners.remove(listener);
   }

   /** Connects to the selected engine unless connected already. */
   public SwingFuture<Void> connect()
   {
      return submit(() -> {
         ensureConnected();
         return null;
      });
   }

   /**
    * Connects in the background; a failure shows as a disconnection, and the failure of the newest
    * try (not of one that a later try replaced) also in the error dialog.
    */
   public void tryConnect()
   {
      SwingFuture<Void> attempt = connect();
      // Only the newest attempt reports to the dialog. Failures of attempts it replaced stay
      // silent.
      lastTry = attempt;
      attempt.swingExceptionally(e -> {
         if (attempt == lastTry)
         {
            Main.errorDialog.handleException(e);
         }
      });
   }

   /** Closes the line to the engine (a child process is ended) at once. */
   public void forceDisconnect()
   {
      Channel c = channel;
      // The channel is cleared before closing, so concurrent readers see no line. The cached
      // options and licence are dropped, because another engine may differ.
      channel = null;
      options = null;
      licensed = false;
      // Listeners hear of a disconnection only when a line was actually open.
      if (c != null)
      {
         c.close();
         for (ConnectionListener l : listeners)
         {
            l.disconnected();
         }
      }
   }

   /** Asks the engine to stop the request it is working on. */
   public void cancel()
   {
      Channel c = channel;
      if (c != null)
      {
         try
         {
            JsonObject m = new JsonObject();
            // The cancel line carries no id. exchange() skips any answer whose id differs from the
            // one it waits for.
            m.addProperty("cmd", "cancel");
            c.send(m.toString());
         }
         catch (IOException e)
         {
            // A line that cannot take the cancel is treated as broken.
            forceDisconnect();
         }
      }
   }

   // runs on the worker
   private Channel ensureConnected()
   {
      if (channel != null)
      {
         return channel;
      }
      Connection c = getConnection();
      if (c == null)
      {
         throw new ServerUnavailableException("No engine connection is selected.", null);
      }
      for (ConnectionListener l : listeners)
      {
         l.beforeConnected();
      }
      try
      {
         Channel opened = c.open();
         // The channel is published before the hello. If the hello fails, exchange() then sees its
         // own line and disconnects it.
         channel = opened;
         channelConnection = c;
         JsonObject hello = exchange(opened, message("hello")).getAsJsonObject();
         licensed = hello.has("licensed") && hello.get("licensed").getAsBoolean();
         // The model last uploaded is sent again, so a newly connected engine has the system
         // loaded before other requests arrive.
         if (uploaded != null)
         {
            JsonObject upload = message("upload");
            upload.addProperty("xml", uploaded);
            exchange(opened, upload);
         }
      }
      catch (RuntimeException e)
      {
         forceDisconnectQuietly();
         for (ConnectionListener l : listeners)
         {
            l.disconnected();
         }
         throw e;
      }
      for (ConnectionListener l : listeners)
      {
         l.afterConnected();
      }
      if (licensed)
      {
         for (ConnectionListener l : listeners)
         {
            l.licenseConfirmed();
         }
      }
      return channel;
   }

   private void forceDisconnectQuietly()
   {
      Channel c = channel;
      channel = null;
      if (c != null)
      {
         c.close();
      }
   }

   // ------------------------------------------------------------ requests

   private interface Task<T>
   {
      T run() throws Exception;
   }

   private <T> SwingFuture<T> submit(Task<T> task)
   {
      SwingFuture<T> future = new SwingFuture<>();
      worker.execute(() -> {
         // A future already cancelled before its turn is skipped without running the task.
         if (future.isDone())
         {
            return;
         }
         try
         {
            future.complete(task.run());
         }
         catch (Throwable t)
         {
            future.completeExceptionally(t);
         }
      });
      return future;
   }

   private <T> SwingFuture<T> request(JsonObject message, Function<JsonElement, T> answer)
   {
      return submit(() -> answer.apply(call(message)));
   }

   private static JsonObject message(String cmd)
   {
      JsonObject m = new JsonObject();
      m.addProperty("cmd", cmd);
      return m;
   }

   // runs on the worker: sends the message over the open line and waits for its answer
   private JsonElement call(JsonObject message)
   {
      return exchange(ensureConnected(), message);
   }

   private JsonElement exchange(Channel c, JsonObject message)
   {
      // Each message gets a fresh id.
      int id = nextId++;
      message.addProperty("id", id);
      JsonObject answer;
      try
      {
         c.send(message.toString());
         do
         {
            String line = c.receive();
            if (line == null)
            {
               throw new IOException("The engine closed the connection.");
            }
            answer = new JsonParser(line).next().getAsJsonObject();
         }
         while (!answer.has("id") || answer.get("id").getAsInt() != id);
      }
      catch (IOException e)
      {
         // Only the line still in use is closed, so a newer one opened meanwhile is left alone.
         if (channel == c)
         {
            forceDisconnect();
         }
         throw new ServerUnavailableException("The engine is not available: " + e.getMessage(), e);
      }
      if (answer.has("error"))
      {
         throw error(answer.getAsJsonObject("error"));
      }
      // An answer without a result gives null.
      return answer.has("result") ? answer.get("result") : null;
   }

   private static EngineException error(JsonObject e)
   {
      // A missing kind counts as "engine". Unknown kinds become a plain EngineException.
      String kind = e.has("kind") ? e.get("kind").getAsString() : "engine";
      String text = e.has("message") ? e.get("message").getAsString() : "The engine failed.";
      switch (kind)
      {
         case "license":
            return new LicenseMissingException(text);
         case "evaluate":
            return new CannotEvaluateException(text, e.has("path") ? e.get("path").getAsString() : "",
                                               number(e, "startLine"), number(e, "startColumn"),
                                               number(e, "endLine"), number(e, "endColumn"),
                                               e.has("context") ? e.get("context").getAsString() : "");
         default:
            return new EngineException(text);
      }
   }

   private static int number(JsonObject o, String name)
   {
      // Positions the engine leaves out become 0.
      return o.has(name) ? o.get(name).getAsInt() : 0;
   }

   private static String text(JsonElement e)
   {
      // Both JSON null and a missing element give Java null.
      return e == null || e.isJsonNull() ? null : e.getAsString();
   }

   // ------------------------------------------------------------ licence

   /** Whether the engine reported a licence when connecting. */
   public boolean getIsLicensed()
   {
      return licensed;
   }

   /** Asks the engine to check its licence; listeners hear the outcome. */
   public SwingFuture<Void> connectLicense()
   {
      return submit(() -> {
         try
         {
            call(message("license"));
         }
         catch (LicenseMissingException e)
         {
            licensed = false;
            for (ConnectionListener l : listeners)
            {
               l.noLicenseException();
            }
            // The exception is passed on after the listeners are told, so the caller's future
            // fails as well.
            throw e;
         }
         licensed = true;
         for (ConnectionListener l : listeners)
         {
            l.licenseConfirmed();
         }
         return null;
      });
   }

   public SwingFuture<String> getLicensee()
   {
      return request(message("licensee"), Engine::text);
   }

   /** The request to send for a lease; empty when the engine installed the licence itself. */
   public SwingFuture<String> getLeaseRequest(String key, String binding)
   {
      JsonObject m = message("leaseRequest");
      m.addProperty("key", key);
      m.addProperty("binding", binding);
      return request(m, Engine::text);
   }

   public SwingFuture<Void> leaseInstall(String lease)
   {
      JsonObject m = message("leaseInstall");
      m.addProperty("lease", lease);
      return request(m, r -> null);
   }

   // ------------------------------------------------------------ options and strategies

   public SwingFuture<String> getVersion()
   {
      return request(message("hello"), r -> text(r.getAsJsonObject().get("version")));
   }

   /** The engine's options, asked once a connection. */
   public SwingFuture<EngineOptions> getOptions()
   {
      return submit(() -> {
         // The options are asked once per connection. forceDisconnect() clears them, so a new
         // engine is asked again.
         JsonElement answer = options == null ? call(message("options")) : null;
         if (options == null)
         {
            options = EngineOptions.parse(answer.getAsJsonArray());
         }
         return options;
      });
   }

   /** Sends the option values that the following requests use. */
   public SwingFuture<Void> setOptionSettings(EngineSettings settings)
   {
      return submit(() -> {
         // The option list is needed to turn the settings into the values the engine expects.
         EngineOptions opts = options != null ? options : EngineOptions.parse(call(message("options")).getAsJsonArray());
         options = opts;
         JsonObject m = message("settings");
         m.add("values", opts.values(settings));
         call(m);
         return null;
      });
   }

   public SwingFuture<Boolean> setStrategy(String name, boolean symbolic)
   {
      JsonObject m = message("setStrategy");
      m.addProperty("name", name);
      m.addProperty("symbolic", symbolic);
      return request(m, r -> Boolean.TRUE);
   }

   public SwingFuture<List<String>> getStrategies(boolean symbolic)
   {
      JsonObject m = message("strategies");
      m.addProperty("symbolic", symbolic);
      return request(m, r -> {
         List<String> names = new ArrayList<>();
         for (JsonElement e : r.getAsJsonArray())
         {
            names.add(e.getAsString());
         }
         return names;
      });
   }

   /** The text of a strategy the engine computed. */
   public SwingFuture<String> getStrategy(String name)
   {
      JsonObject m = message("getStrategy");
      m.addProperty("name", name);
      return request(m, Engine::text);
   }

   // ------------------------------------------------------------ the system

   /**
    * Uploads the document; the problems found are added to the list, and the future gets the
    * compiled system, or null when the document has errors.
    */
   public SwingFuture<TalvitecSystem> getSystem(Document document, ArrayList problems)
   {
      JsonObject m = message("upload");
      try
      {
         m.addProperty("xml", toXML(document));
      }
      catch (EngineException e)
      {
         return SwingFuture.failedFuture(e);
      }
      return request(m, r -> {
         // This runs only after a successful answer, so an upload the engine refused is never sent
         // again on reconnect.
         uploaded = m.get("xml").getAsString();
         SystemViewModel.Upload upload = JsonParser.read(r, SystemViewModel.Upload.class);
         if (upload.problems != null)
         {
            for (SystemViewModel.ProblemViewModel p : upload.problems)
            {
               problems.add(new Problem(p.type, p.path, p.startLine, p.startColumn, p.endLine, p.endColumn, p.message));
            }
         }
         // With errors the engine returns no system, and the problems list explains why.
         return upload.system == null ? null : TAModelInterpreter.interpretSystem(document, upload.system);
      });
   }

   private static String toXML(Document document)
   {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try
      {
         XMLWriter writer = new XMLWriter(out);
         document.acceptSafe(writer);
         writer.close();
      }
      catch (Exception e)
      {
         throw new EngineException("Cannot write the model: " + e.getMessage(), e);
      }
      // The XML is written to memory and sent as UTF-8 text inside the JSON message.
      return new String(out.toByteArray(), StandardCharsets.UTF_8);
   }

   /** The scenario process of the document; the engine compiles none, so the answer is null. */
   public SwingFuture<LscProcess> getLscProcess(Document document, ArrayList problems)
   {
      return submit(() -> null);
   }

   // ------------------------------------------------------------ symbolic simulation

   public SwingFuture<SymbolicState> getInitialState(TalvitecSystem system)
   {
      return request(message("initial"), r -> new TAModelInterpreter(system)
         .interpretSymbolicState(JsonParser.read(r, StateViewModel.class)));
   }

   /** The transitions enabled in the state, each with the state it leads to. */
   public SwingFuture<List<SymbolicTransition>> getTransitions(TalvitecSystem system, SymbolicState state)
   {
      JsonObject m = message("transitions");
      m.add("state", JsonParser.tree(new StateViewModel(state)));
      return request(m, r -> {
         TAModelInterpreter interpreter = new TAModelInterpreter(system);
         List<SymbolicTransition> result = new ArrayList<>();
         for (TransitionViewModel t : JsonParser.read(r, TransitionViewModel[].class))
         {
            result.add(interpreter.interpretSymbolicTransition(state, t));
         }
         return result;
      });
   }

   // ------------------------------------------------------------ concrete simulation

   public SwingFuture<ConcreteState> getConcreteInitialState(TalvitecSystem system)
   {
      return request(message("concreteInitial"), r -> new TAModelInterpreter(system)
         .interpretConcreteState(JsonParser.read(r, StateViewModel.class)));
   }

   public SwingFuture<ConcreteSuccessor> getConcreteSuccessor(TalvitecSystem system, ConcreteState state, double horizon)
   {
      JsonObject m = message("concreteSuccessor");
      m.add("state", JsonParser.tree(new StateViewModel(state)));
      m.addProperty("horizon", horizon);
      return request(m, r -> new TAModelInterpreter(system)
         .interpretConcreteSuccessor(JsonParser.read(r, ConcreteSuccessorViewModel.class)));
   }

   public SwingFuture<ConcreteSuccessor> getConcreteSuccessor(TalvitecSystem system, ConcreteState state,
                                                              SystemEdgeSelect[] edges, double delay, double horizon)
   {
      JsonObject m = message("concreteSuccessor");
      m.add("state", JsonParser.tree(new StateViewModel(state)));
      m.add("edges", JsonParser.tree(ConcreteTraceViewModel.edges(edges)));
      m.addProperty("delay", delay);
      m.addProperty("horizon", horizon);
      return request(m, r -> new TAModelInterpreter(system)
         .interpretConcreteSuccessor(JsonParser.read(r, ConcreteSuccessorViewModel.class)));
   }

   public SwingFuture<RandomTransition> getRandomTransition(TalvitecSystem system, ConcreteState state,
                                                            RandomTransitionQuery.RandomSemantics semantics, double horizon)
   {
      JsonObject m = JsonParser.tree(new RandomTransitionQuery(new StateViewModel(state), semantics, horizon)).getAsJsonObject();
      return request(m, r -> {
         RandomTransitionQuery.Answer a = JsonParser.read(r, RandomTransitionQuery.Answer.class);
         return new RandomTransition(new TAModelInterpreter(system).interpretEdges(a.edges), a.delay);
      });
   }

   /** The values of the variables and clocks over a delay from the state, one series each. */
   public SwingFuture<DataSet2D> getConcreteTrajectory(TalvitecSystem system, ConcreteState state, double delay)
   {
      JsonObject m = message("trajectory");
      m.add("state", JsonParser.tree(new StateViewModel(state)));
      m.addProperty("delay", delay);
      return request(m, r -> {
         DataSet2D data = new DataSet2D("Trajectory", "time", "Value");
         for (JsonElement se : r.getAsJsonObject().getAsJsonArray("series"))
         {
            JsonObject s = se.getAsJsonObject();
            Data2D series = data.addData(s.get("name").getAsString(), "pl");
            for (JsonElement pe : s.getAsJsonArray("points"))
            {
               JsonArray p = pe.getAsJsonArray();
               series.addSample(p.get(0).getAsDouble(), p.get(1).getAsDouble());
            }
         }
         return data;
      });
   }

   // ------------------------------------------------------------ verification

   /**
    * Checks the query on the system. The feedback hears of a diagnostic trace; a query the engine
    * cannot evaluate gives a result holding the CannotEvaluateException.
    */
   public SwingFuture<QueryResult> query(TalvitecSystem system, Query query, QueryFeedback feedback)
   {
      return submit(() -> {
         // The engine reports no progress, so the progress bar is turned off.
         feedback.setProgressAvail(false);
         JsonObject m = message("query");
         m.addProperty("formula", query.getFormula());
         QueryResult result;
         QueryResultViewModel answer;
         try
         {
            answer = JsonParser.read(call(m), QueryResultViewModel.class);
         }
         catch (CannotEvaluateException e)
         {
            // The error is moved to the formula element of this query. The failed result gets
            // status 'E' and holds that exception, instead of failing the future.
            CannotEvaluateException placed = new CannotEvaluateException(e.getMessage(), query.getXPath() + "/formula",
                                                                         e.startLine, e.startColumn, e.endLine, e.endColumn, e.errorContext);
            QueryResult failed = new QueryResult('E', e.getMessage());
            failed.setException(placed);
            return failed;
         }
         result = new QueryResult(answer.result, answer.message);
         if (answer.plots != null)
         {
            for (QueryResultViewModel.PlotViewModel p : answer.plots)
            {
               DataSet2D plot = new DataSet2D(p.title, p.xaxis, p.yaxis);
               for (QueryResultViewModel.SeriesViewModel s : p.series)
               {
                  Data2D data = plot.addData(s.title, s.type);
                  for (double[] point : s.points)
                  {
                     data.addSample(point[0], point[1]);
                  }
               }
               result.addPlot(plot);
            }
         }
         // with a trace the message goes with it (setTrace), else on its own
         if (answer.trace == null)
         {
            feedback.setFeedback(answer.message);
         }
         else
         {
            // The trace is interpreted from the initial state, asked in the same task, so no other
            // request can run in between.
            SymbolicState initial = new TAModelInterpreter(system)
               .interpretSymbolicState(JsonParser.read(call(message("initial")), StateViewModel.class));
            SymbolicTrace trace = new TAModelInterpreter(system).interpretSymbolicTrace(initial, answer.trace);
            feedback.setLength(trace.size());
            feedback.setTrace(answer.result, answer.message, trace, result);
         }
         return result;
      });
   }
}

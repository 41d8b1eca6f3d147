// Stand-in for the verification engine: a plain program speaking the client's JSON protocol.
package enginestub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads one JSON request a line and writes one answer a line (see
 * com.talvitec.engine.Engine for the messages). It knows the processes of the uploaded system
 * with their locations, edges and declared integer variables; integer guards, assignments and the
 * after_update block are evaluated, invariants, committed locations and clocks are not.
 * Reachability queries over locations and integer comparisons are decided by a search of the
 * states; simulate [&lt;=T] { ... } queries with random runs and their data sets; every other query is
 * answered as unknown. Every licence question is refused.
 *
 * Usage: EngineStub (protocol on standard input and output), or EngineStub --port N (listens on
 * localhost port N, one client at a time).
 */
public final class EngineStub
{
   static final String VERSION = "Talvitec stand-in engine 1.0 (no licence, clocks not evaluated)";
   static final int STATE_LIMIT = 100_000;

   private final Gson gson = new Gson();
   private final Random random = new Random();
   private Model model;
   private final Map<String, String> settings = new HashMap<>();
   private volatile boolean cancelled;
   private boolean over; // a guard, invariant or committed location was not followed: more states than real
   private boolean unsure; // an update was not understood or the search stopped early

   public static void main(String[] args) throws Exception
   {
      if (args.length == 2 && "--port".equals(args[0]))
      {
         try (ServerSocket server = new ServerSocket(Integer.parseInt(args[1]), 1, InetAddress.getLoopbackAddress()))
         {
            while (true)
            {
               try (Socket socket = server.accept())
               {
                  new EngineStub().serve(socket.getInputStream(), socket.getOutputStream());
               }
            }
         }
      }
      new EngineStub().serve(System.in, System.out);
   }

   // A reader thread takes the lines, so that "cancel" reaches a running request.
   void serve(InputStream in, OutputStream out) throws IOException, InterruptedException
   {
      BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
      Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
      LinkedBlockingQueue<String> requests = new LinkedBlockingQueue<>();
      Thread readerThread = new Thread(() -> {
         try
         {
            String line;
            while ((line = reader.readLine()) != null)
            {
               if (line.contains("\"cancel\"") && "cancel".equals(JsonParser.parseString(line).getAsJsonObject().get("cmd").getAsString()))
               {
                  cancelled = true;
               }
               else
               {
                  requests.put(line);
               }
            }
         }
         catch (Exception e)
         {
         }
         requests.add("");
      });
      readerThread.setDaemon(true);
      readerThread.start();
      while (true)
      {
         String line = requests.take();
         if (line.isEmpty())
         {
            return;
         }
         cancelled = false;
         JsonObject answer = new JsonObject();
         try
         {
            JsonObject request = JsonParser.parseString(line).getAsJsonObject();
            answer.add("id", request.get("id"));
            answer.add("result", handle(request.get("cmd").getAsString(), request));
         }
         catch (Failure f)
         {
            answer.add("error", f.toJson());
         }
         catch (RuntimeException e)
         {
            answer.add("error", new Failure("engine", "Bad request: " + e).toJson());
         }
         writer.write(gson.toJson(answer));
         writer.write('\n');
         writer.flush();
      }
   }

   // An error answer: kind "license", "evaluate", "cancelled" or "engine".
   static final class Failure extends RuntimeException
   {
      final String kind;
      final JsonObject place = new JsonObject();

      Failure(String kind, String message)
      {
         super(message);
         this.kind = kind;
      }

      JsonObject toJson()
      {
         JsonObject o = place.deepCopy();
         o.addProperty("kind", kind);
         o.addProperty("message", getMessage());
         return o;
      }
   }

   JsonElement handle(String cmd, JsonObject request)
   {
      JsonObject result = new JsonObject();
      switch (cmd)
      {
         case "hello":
            result.addProperty("version", VERSION);
            result.addProperty("licensed", false);
            return result;
         case "licensee":
            return JsonNull.INSTANCE;
         case "license":
            throw new Failure("license", "No licence is installed.");
         case "leaseRequest":
            throw new Failure("license", "The licence key was refused: this engine grants no licences.");
         case "leaseInstall":
            throw new Failure("license", "The lease was refused: this engine grants no licences.");
         case "options":
            return options();
         case "settings":
            settings.clear();
            for (Map.Entry<String, JsonElement> e : request.getAsJsonObject("values").entrySet())
            {
               settings.put(e.getKey(), e.getValue().getAsString());
            }
            return result;
         case "setStrategy":
            if (!request.get("name").getAsString().isEmpty())
            {
               throw new Failure("engine", "No such strategy: " + request.get("name").getAsString());
            }
            return result;
         case "strategies":
            return new JsonArray();
         case "getStrategy":
            throw new Failure("engine", "No such strategy: " + request.get("name").getAsString());
         case "upload":
            return upload(request.get("xml").getAsString());
         case "initial":
            return initial(false);
         case "concreteInitial":
            return initial(true);
         case "transitions":
            return symbolicTransitions(locations(request.getAsJsonObject("state")), request.getAsJsonObject("state"));
         case "concreteSuccessor":
            return concreteSuccessor(request);
         case "randomTransition":
            return randomTransition(request);
         case "trajectory":
            return trajectory(request);
         case "query":
            return query(request.get("formula").getAsString());
         default:
            throw new Failure("engine", "Unknown command: " + cmd);
      }
   }

   // ---------------------------------------------------------------- options

   private JsonArray options()
   {
      JsonArray list = new JsonArray();
      list.add(choice("--search-order", "Search Order", "0",
                      new String[] {"0", "Breadth First", "1", "Depth First", "2", "Random Depth First"}));
      list.add(choice("--diagnostic", "Diagnostic Trace", "-1",
                      new String[] {"-1", "None", "0", "Some", "1", "Shortest", "2", "Fastest"}));
      JsonObject limits = new JsonObject();
      limits.addProperty("type", "set");
      limits.addProperty("name", "limits");
      limits.addProperty("display", "Search Limits");
      JsonArray inner = new JsonArray();
      JsonObject depth = new JsonObject();
      depth.addProperty("type", "integer");
      depth.addProperty("name", "--max-depth");
      depth.addProperty("display", "Maximal search depth");
      depth.addProperty("default", 100000);
      depth.addProperty("min", 1);
      depth.addProperty("max", Integer.MAX_VALUE);
      inner.add(depth);
      JsonObject horizon = new JsonObject();
      horizon.addProperty("type", "decimal");
      horizon.addProperty("name", "--trajectory-step");
      horizon.addProperty("display", "Trajectory time step");
      horizon.addProperty("default", 0.1);
      horizon.addProperty("min", 0.001);
      horizon.addProperty("max", 1000.0);
      horizon.addProperty("fracMin", 1);
      horizon.addProperty("fracMax", 3);
      inner.add(horizon);
      limits.add("options", inner);
      list.add(limits);
      return list;
   }

   private static JsonObject choice(String name, String display, String def, String[] valuesAndTexts)
   {
      JsonObject o = new JsonObject();
      o.addProperty("type", "choice");
      o.addProperty("name", name);
      o.addProperty("display", display);
      o.addProperty("default", def);
      JsonArray choices = new JsonArray();
      for (int i = 0; i < valuesAndTexts.length; i += 2)
      {
         JsonObject c = new JsonObject();
         c.addProperty("value", valuesAndTexts[i]);
         c.addProperty("display", valuesAndTexts[i + 1]);
         choices.add(c);
      }
      o.add("choices", choices);
      return o;
   }

   private String setting(String name, String def)
   {
      return settings.getOrDefault(name, def);
   }

   // ---------------------------------------------------------------- the model

   static final class Template
   {
      String name;
      String path;
      List<String> parameters = new ArrayList<>();
      List<String> locationIds = new ArrayList<>();
      List<String> locationNames = new ArrayList<>();
      int initial = -1;
      List<int[]> edges = new ArrayList<>(); // source, target
      List<String[]> labels = new ArrayList<>(); // guard, sync, update
      List<String[]> variables = new ArrayList<>(); // name, initial value
      List<Boolean> constrained = new ArrayList<>(); // an invariant or committed: not followed
   }

   static final class Proc
   {
      String name;
      Template template;
      Map<String, String> arguments = new LinkedHashMap<>();
      Expr[] guards; // per edge, null where the guard is not understood
      Update[] updates; // per edge, null where the update is not understood
   }

   static final class Model
   {
      List<Proc> processes = new ArrayList<>();
      List<String> variables = new ArrayList<>();
      List<Integer> values = new ArrayList<>();
      List<String> clocks = new ArrayList<>();
      List<String> broadcast = new ArrayList<>();
      Update after = vals -> {}; // the after_update block, null when not understood
      List<String> ganttRows = new ArrayList<>();
      List<Expr[]> gantt = new ArrayList<>(); // per row: condition, colour
   }

   private static final Pattern DECLARATION = Pattern.compile(
      "\\b(?:const\\s+)?(broadcast\\s+chan|urgent\\s+chan|chan|clock|int|bool)\\b(\\s*\\[[^\\]]*\\])?\\s+([^;]*);");
   private static final Pattern INSTANCE = Pattern.compile("([A-Za-z_]\\w*)\\s*(?::?=)\\s*([A-Za-z_]\\w*)\\s*\\(([^)]*)\\)\\s*;");
   private static final Pattern SYSTEM = Pattern.compile("\\bsystem\\b([^;]*);");
   private static final Pattern NAME = Pattern.compile("[A-Za-z_]\\w*");

   private JsonElement upload(String xml)
   {
      JsonObject result = new JsonObject();
      JsonArray problems = new JsonArray();
      result.add("problems", problems);
      Document doc;
      try
      {
         DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
         f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
         doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
      }
      catch (Exception e)
      {
         problems.add(problem("/nta", 0, 0, 0, 0, "The model cannot be read: " + e.getMessage()));
         model = null;
         result.add("system", JsonNull.INSTANCE);
         return result;
      }
      Element nta = doc.getDocumentElement();
      Model m = new Model();
      Map<String, Template> templates = new LinkedHashMap<>();
      declare(m, null, text(child(nta, "declaration")));
      int t = 0;
      for (Element te : children(nta, "template"))
      {
         t++;
         Template tpl = new Template();
         tpl.name = text(child(te, "name")).trim();
         tpl.path = "/nta/template[" + t + "]";
         for (String p : text(child(te, "parameter")).split(","))
         {
            Matcher nm = NAME.matcher(p);
            String last = null;
            while (nm.find())
            {
               last = nm.group();
            }
            if (last != null)
            {
               tpl.parameters.add(last);
            }
         }
         for (Element le : children(te, "location"))
         {
            tpl.locationIds.add(le.getAttribute("id"));
            tpl.locationNames.add(text(child(le, "name")).trim());
            boolean invariant = false;
            for (Element la : children(le, "label"))
            {
               invariant |= "invariant".equals(la.getAttribute("kind")) && !la.getTextContent().trim().isEmpty();
            }
            tpl.constrained.add(invariant || child(le, "committed") != null);
         }
         Element init = child(te, "init");
         if (init != null)
         {
            tpl.initial = tpl.locationIds.indexOf(init.getAttribute("ref"));
         }
         if (tpl.initial < 0)
         {
            problems.add(problem(tpl.path, 0, 0, 0, 0, "Template " + tpl.name + " has no initial location."));
         }
         int e = 0;
         for (Element ee : children(te, "transition"))
         {
            e++;
            int source = tpl.locationIds.indexOf(ref(ee, "source"));
            int target = tpl.locationIds.indexOf(ref(ee, "target"));
            if (source < 0 || target < 0)
            {
               problems.add(problem(tpl.path + "/transition[" + e + "]", 0, 0, 0, 0,
                                    "The edge " + (source < 0 ? "comes from" : "goes to") + " a location that does not exist."));
            }
            String[] labels = {"", "", ""};
            for (Element la : children(ee, "label"))
            {
               String kind = la.getAttribute("kind");
               int k = "guard".equals(kind) ? 0 : "synchronisation".equals(kind) ? 1 : "assignment".equals(kind) ? 2 : -1;
               if (k >= 0)
               {
                  labels[k] = la.getTextContent().trim();
               }
            }
            tpl.edges.add(new int[] {source, target});
            tpl.labels.add(labels);
         }
         declareLocal(tpl, text(child(te, "declaration")));
         templates.put(tpl.name, tpl);
      }
      String system = text(child(nta, "system"));
      Map<String, String[]> instances = new LinkedHashMap<>();
      Matcher im = INSTANCE.matcher(system);
      while (im.find())
      {
         instances.put(im.group(1), new String[] {im.group(2), im.group(3)});
      }
      Matcher sm = SYSTEM.matcher(system);
      if (!sm.find())
      {
         problems.add(problem("/nta/system", 0, 0, 0, 0, "The system declaration has no system line."));
      }
      else
      {
         Matcher nm = NAME.matcher(sm.group(1));
         while (nm.find())
         {
            String name = nm.group();
            int offset = sm.start(1) + nm.start();
            String[] inst = instances.get(name);
            Template tpl = templates.get(inst != null ? inst[0] : name);
            if (tpl == null)
            {
               int[] lc = lineColumn(system, offset);
               problems.add(problem("/nta/system", lc[0], lc[1], lc[0], lc[1] + name.length(),
                                    inst != null ? "Unknown template " + inst[0] + " for " + name + "." : "Unknown template or process " + name + "."));
               continue;
            }
            Proc p = new Proc();
            p.name = name;
            p.template = tpl;
            if (inst != null)
            {
               String[] args = inst[1].trim().isEmpty() ? new String[0] : inst[1].split(",");
               for (int i = 0; i < tpl.parameters.size() && i < args.length; i++)
               {
                  p.arguments.put(tpl.parameters.get(i), args[i].trim());
               }
            }
            m.processes.add(p);
            for (String[] v : tpl.variables)
            {
               m.variables.add(name + "." + v[0]);
               m.values.add(Integer.parseInt(v[1]));
            }
         }
      }
      boolean errors = false;
      for (JsonElement pe : problems)
      {
         errors |= "error".equals(pe.getAsJsonObject().get("type").getAsString());
      }
      if (errors || m.processes.isEmpty())
      {
         model = null;
         result.add("system", JsonNull.INSTANCE);
         return result;
      }
      compile(m, text(child(nta, "declaration")));
      readGantt(m, system, problems);
      model = m;
      result.add("system", describe(m));
      return result;
   }

   private JsonObject describe(Model m)
   {
      JsonObject s = new JsonObject();
      JsonArray processes = new JsonArray();
      for (Proc p : m.processes)
      {
         JsonObject po = new JsonObject();
         po.addProperty("name", p.name);
         po.addProperty("template", p.template.path);
         po.add("arguments", gson.toJsonTree(p.arguments));
         JsonArray locs = new JsonArray();
         for (int i = 0; i < p.template.locationIds.size(); i++)
         {
            JsonObject lo = new JsonObject();
            lo.addProperty("name", p.template.locationNames.get(i));
            lo.addProperty("path", p.template.path + "/location[" + (i + 1) + "]");
            locs.add(lo);
         }
         po.add("locations", locs);
         JsonArray edges = new JsonArray();
         for (int i = 0; i < p.template.edges.size(); i++)
         {
            JsonObject eo = new JsonObject();
            eo.addProperty("source", p.template.edges.get(i)[0]);
            eo.addProperty("target", p.template.edges.get(i)[1]);
            eo.addProperty("guard", p.template.labels.get(i)[0]);
            eo.addProperty("sync", p.template.labels.get(i)[1]);
            eo.addProperty("update", p.template.labels.get(i)[2]);
            eo.addProperty("path", p.template.path + "/transition[" + (i + 1) + "]");
            edges.add(eo);
         }
         po.add("edges", edges);
         processes.add(po);
      }
      s.add("processes", processes);
      s.add("variables", gson.toJsonTree(m.variables));
      List<String> clocks = new ArrayList<>();
      clocks.add("t(0)");
      clocks.addAll(m.clocks);
      s.add("clocks", gson.toJsonTree(clocks));
      s.add("ganttRows", gson.toJsonTree(m.ganttRows));
      s.add("gantt", gantt(m, initialLocations(m), m.values.stream().mapToInt(Integer::intValue).toArray()));
      return s;
   }

   private static void declare(Model m, String prefix, String text)
   {
      Matcher d = DECLARATION.matcher(stripComments(text));
      while (d.find())
      {
         String kind = d.group(1).replaceAll("\\s+", " ");
         for (String part : d.group(3).split(","))
         {
            String[] nv = part.split("=", 2);
            Matcher nm = NAME.matcher(nv[0]);
            if (!nm.find())
            {
               continue;
            }
            String name = prefix == null ? nm.group() : prefix + "." + nm.group();
            if (kind.equals("clock"))
            {
               m.clocks.add(name);
            }
            else if (kind.equals("broadcast chan"))
            {
               m.broadcast.add(name);
            }
            else if ((kind.equals("int") || kind.equals("bool")) && d.group(2) == null)
            {
               m.variables.add(name);
               m.values.add(nv.length > 1 ? constant(nv[1]) : 0);
            }
         }
      }
   }

   // local integer variables; local clocks and channels are not kept
   private static void declareLocal(Template tpl, String text)
   {
      Matcher d = DECLARATION.matcher(stripComments(text));
      while (d.find())
      {
         String kind = d.group(1);
         if (!(kind.equals("int") || kind.equals("bool")) || d.group(2) != null)
         {
            continue;
         }
         for (String part : d.group(3).split(","))
         {
            String[] nv = part.split("=", 2);
            Matcher nm = NAME.matcher(nv[0]);
            if (nm.find())
            {
               tpl.variables.add(new String[] {nm.group(), Integer.toString(nv.length > 1 ? constant(nv[1]) : 0)});
            }
         }
      }
   }

   private static final Pattern AFTER_UPDATE = Pattern.compile("\\bafter_update\\s*\\{([^}]*)\\}");

   // guards and updates of every process's edges, and the after_update block
   private static void compile(Model m, String declaration)
   {
      for (int p = 0; p < m.processes.size(); p++)
      {
         Proc proc = m.processes.get(p);
         int n = proc.template.edges.size();
         proc.guards = new Expr[n];
         proc.updates = new Update[n];
         for (int e = 0; e < n; e++)
         {
            String[] labels = proc.template.labels.get(e);
            try
            {
               proc.guards[e] = labels[0].isEmpty() ? (l, v) -> 1 : new ExprParser(m, labels[0], 0, p).parse();
            }
            catch (RuntimeException u)
            {
            }
            proc.updates[e] = ExprParser.updates(m, labels[2], p);
         }
      }
      Matcher a = AFTER_UPDATE.matcher(stripComments(declaration));
      if (a.find())
      {
         m.after = ExprParser.updates(m, a.group(1).replace(';', ','), -1);
      }
   }

   private static final Pattern GANTT = Pattern.compile("\\bgantt\\s*\\{([^}]*)\\}");

   // the rows of the system's gantt { name: condition -> colour; ... } section, read as formulas;
   // a row not understood is left out with a warning
   private static void readGantt(Model m, String system, JsonArray problems)
   {
      Matcher g = GANTT.matcher(stripComments(system));
      if (!g.find())
      {
         return;
      }
      for (String row : g.group(1).split(";"))
      {
         if (row.isBlank())
         {
            continue;
         }
         int colon = row.indexOf(':');
         int arrow = row.lastIndexOf("->");
         try
         {
            if (colon < 0 || arrow < colon)
            {
               throw new Unsupported();
            }
            Expr condition = new ExprParser(m, row.substring(colon + 1, arrow), 0, -1).parse();
            m.gantt.add(new Expr[] {condition, new ExprParser(m, row.substring(arrow + 2), 0, -1).parse()});
            m.ganttRows.add(row.substring(0, colon).trim());
         }
         catch (RuntimeException e)
         {
            JsonObject w = problem("/nta/system", 0, 0, 0, 0, "The Gantt row " + row.trim() + " is not understood"
                                   + (e.getMessage() == null ? "." : ": " + e.getMessage()));
            w.addProperty("type", "warning");
            problems.add(w);
         }
      }
   }

   private static int constant(String text)
   {
      String t = text.trim();
      if (t.equals("true"))
      {
         return 1;
      }
      try
      {
         return Integer.parseInt(t);
      }
      catch (NumberFormatException e)
      {
         return 0;
      }
   }

   private static String stripComments(String text)
   {
      return text.replaceAll("(?s)/\\*.*?\\*/", " ").replaceAll("//[^\n]*", " ");
   }

   private static int[] lineColumn(String text, int offset)
   {
      int line = 1;
      int column = 1;
      for (int i = 0; i < offset; i++)
      {
         if (text.charAt(i) == '\n')
         {
            line++;
            column = 1;
         }
         else
         {
            column++;
         }
      }
      return new int[] {line, column};
   }

   private static JsonObject problem(String path, int sl, int sc, int el, int ec, String message)
   {
      JsonObject o = new JsonObject();
      o.addProperty("type", "error");
      o.addProperty("path", path);
      o.addProperty("startLine", sl);
      o.addProperty("startColumn", sc);
      o.addProperty("endLine", el);
      o.addProperty("endColumn", ec);
      o.addProperty("message", message);
      return o;
   }

   private static Element child(Element parent, String name)
   {
      List<Element> list = children(parent, name);
      return list.isEmpty() ? null : list.get(0);
   }

   private static List<Element> children(Element parent, String name)
   {
      List<Element> list = new ArrayList<>();
      NodeList nodes = parent.getChildNodes();
      for (int i = 0; i < nodes.getLength(); i++)
      {
         Node n = nodes.item(i);
         if (n instanceof Element && ((Element) n).getTagName().equals(name))
         {
            list.add((Element) n);
         }
      }
      return list;
   }

   private static String text(Element e)
   {
      return e == null ? "" : e.getTextContent();
   }

   private static String ref(Element edge, String name)
   {
      Element e = child(edge, name);
      return e == null ? "" : e.getAttribute("ref");
   }

   // ---------------------------------------------------------------- states and transitions

   private Model model()
   {
      if (model == null)
      {
         throw new Failure("engine", "No system has been uploaded.");
      }
      return model;
   }

   private JsonObject initial(boolean concrete)
   {
      Model m = model();
      int[] locs = new int[m.processes.size()];
      for (int i = 0; i < locs.length; i++)
      {
         locs[i] = m.processes.get(i).template.initial;
      }
      JsonObject state = new JsonObject();
      state.add("locations", gson.toJsonTree(locs));
      state.add("variables", gson.toJsonTree(m.values));
      int n = m.clocks.size() + 1;
      if (concrete)
      {
         state.add("clocks", gson.toJsonTree(new double[n]));
         state.addProperty("time", 0.0);
      }
      else
      {
         state.add("zone", gson.toJsonTree(zone(n)));
      }
      return state;
   }

   // all clocks equal and at least zero, with no upper bound: the zone after any delay while
   // clock values are not followed
   private static int[][] zone(int n)
   {
      int[][] raw = new int[n][n];
      for (int i = 0; i < n; i++)
      {
         for (int j = 0; j < n; j++)
         {
            raw[i][j] = i > 0 && j == 0 ? Integer.MAX_VALUE : 1;
         }
      }
      return raw;
   }

   private static int[] locations(JsonObject state)
   {
      JsonArray a = state.getAsJsonArray("locations");
      int[] locs = new int[a.size()];
      for (int i = 0; i < locs.length; i++)
      {
         locs[i] = a.get(i).getAsInt();
      }
      return locs;
   }

   // the guard of an edge; one not understood counts as true and makes the answer an over-approximation
   private boolean guard(Model m, int p, int e, int[] vals)
   {
      Expr g = m.processes.get(p).guards[e];
      if (g == null)
      {
         over = true;
         return true;
      }
      return g.eval(null, vals) != 0;
   }

   /** Each enabled transition as pairs (process, edge): one edge alone, or a sender and its receivers. */
   private List<int[][]> enabled(int[] locs, int[] vals)
   {
      Model m = model();
      List<int[][]> result = new ArrayList<>();
      for (int p = 0; p < m.processes.size(); p++)
      {
         Template tpl = m.processes.get(p).template;
         for (int e = 0; e < tpl.edges.size(); e++)
         {
            if (tpl.edges.get(e)[0] != locs[p] || !guard(m, p, e, vals))
            {
               continue;
            }
            String sync = tpl.labels.get(e)[1];
            if (sync.isEmpty())
            {
               result.add(new int[][] {{p, e}});
            }
            else if (sync.endsWith("!"))
            {
               String channel = channel(m, p, sync);
               if (m.broadcast.contains(channel))
               {
                  List<int[]> parts = new ArrayList<>();
                  parts.add(new int[] {p, e});
                  for (int q = 0; q < m.processes.size(); q++)
                  {
                     int r = q == p ? -1 : receiver(m, q, locs[q], channel, vals);
                     if (r >= 0)
                     {
                        parts.add(new int[] {q, r});
                     }
                  }
                  result.add(parts.toArray(new int[0][]));
               }
               else
               {
                  for (int q = 0; q < m.processes.size(); q++)
                  {
                     if (q == p)
                     {
                        continue;
                     }
                     Template other = m.processes.get(q).template;
                     for (int r = 0; r < other.edges.size(); r++)
                     {
                        String s = other.labels.get(r)[1];
                        if (other.edges.get(r)[0] == locs[q] && s.endsWith("?") && channel(m, q, s).equals(channel) && guard(m, q, r, vals))
                        {
                           result.add(new int[][] {{p, e}, {q, r}});
                        }
                     }
                  }
               }
            }
         }
      }
      return result;
   }

   private int receiver(Model m, int q, int loc, String channel, int[] vals)
   {
      Template t = m.processes.get(q).template;
      for (int r = 0; r < t.edges.size(); r++)
      {
         String s = t.labels.get(r)[1];
         if (t.edges.get(r)[0] == loc && s.endsWith("?") && channel(m, q, s).equals(channel) && guard(m, q, r, vals))
         {
            return r;
         }
      }
      return -1;
   }

   // the channel name of a sync label, with the process's arguments put in for parameters
   private static String channel(Model m, int p, String sync)
   {
      String name = sync.substring(0, sync.length() - 1).trim();
      String arg = m.processes.get(p).arguments.get(name);
      return arg != null ? arg : name;
   }

   private static int[] step(Model m, int[] locs, int[][] transition)
   {
      int[] next = locs.clone();
      for (int[] pe : transition)
      {
         next[pe[0]] = m.processes.get(pe[0]).template.edges.get(pe[1])[1];
      }
      return next;
   }

   // the updates of the edges (sender first), then after_update; one not understood leaves the values unsure
   private int[] apply(Model m, int[][] transition, int[] vals)
   {
      int[] next = vals.clone();
      for (int[] pe : transition)
      {
         Update u = m.processes.get(pe[0]).updates[pe[1]];
         if (u == null)
         {
            unsure = true;
         }
         else
         {
            u.apply(next);
         }
      }
      if (m.after == null)
      {
         unsure = true;
      }
      else
      {
         m.after.apply(next);
      }
      return next;
   }

   private int[] values(JsonObject state)
   {
      return gson.fromJson(state.get("variables"), int[].class);
   }

   private JsonArray symbolicTransitions(int[] locs, JsonObject state)
   {
      Model m = model();
      JsonArray list = new JsonArray();
      int[] vals = values(state);
      for (int[][] t : enabled(locs, vals))
      {
         JsonObject to = new JsonObject();
         to.add("edges", gson.toJsonTree(t));
         JsonObject target = state.deepCopy();
         target.add("locations", gson.toJsonTree(step(m, locs, t)));
         target.add("variables", gson.toJsonTree(apply(m, t, vals)));
         to.add("target", target);
         list.add(to);
      }
      return list;
   }

   private JsonObject concreteSuccessor(JsonObject request)
   {
      Model m = model();
      JsonObject state = request.getAsJsonObject("state").deepCopy();
      double horizon = request.get("horizon").getAsDouble();
      if (request.has("edges"))
      {
         double delay = request.get("delay").getAsDouble();
         int[][] t = gson.fromJson(request.get("edges"), int[][].class);
         int[] locs = locations(state);
         int[] vals = values(state);
         boolean found = false;
         for (int[][] e : enabled(locs, vals))
         {
            found |= java.util.Arrays.deepEquals(e, t);
         }
         if (!found)
         {
            throw new Failure("engine", "The transition is not enabled in this state.");
         }
         state.add("locations", gson.toJsonTree(step(m, locs, t)));
         state.add("variables", gson.toJsonTree(apply(m, t, vals)));
         double[] clocks = gson.fromJson(state.get("clocks"), double[].class);
         for (int i = 1; i < clocks.length; i++)
         {
            clocks[i] += delay;
         }
         state.add("clocks", gson.toJsonTree(clocks));
         state.addProperty("time", state.get("time").getAsDouble() + delay);
      }
      JsonObject result = new JsonObject();
      result.add("state", state);
      JsonArray transitions = new JsonArray();
      for (int[][] t : enabled(locations(state), values(state)))
      {
         JsonObject to = new JsonObject();
         to.add("edges", gson.toJsonTree(t));
         to.add("ranges", gson.toJsonTree(new double[][] {{0, horizon}}));
         transitions.add(to);
      }
      result.add("transitions", transitions);
      result.addProperty("maxDelay", horizon);
      result.add("gantt", gantt(m, locations(state), values(state)));
      return result;
   }

   // the colour of each Gantt row in a state, null where its condition does not hold
   private static JsonArray gantt(Model m, int[] locs, int[] vals)
   {
      JsonArray colours = new JsonArray();
      for (Expr[] row : m.gantt)
      {
         colours.add(row[0].eval(locs, vals) != 0 ? new JsonPrimitive(row[1].eval(locs, vals)) : JsonNull.INSTANCE);
      }
      return colours;
   }

   private JsonObject randomTransition(JsonObject request)
   {
      List<int[][]> enabled = enabled(locations(request.getAsJsonObject("state")), values(request.getAsJsonObject("state")));
      if (enabled.isEmpty())
      {
         throw new Failure("engine", "Deadlock: no transition is enabled.");
      }
      double horizon = request.get("horizon").getAsDouble();
      double delay = "Stochastic".equals(request.get("semantics").getAsString())
         ? Math.min(horizon, -Math.log(1 - random.nextDouble()))
         : random.nextDouble() * horizon;
      JsonObject result = new JsonObject();
      result.add("edges", gson.toJsonTree(enabled.get(random.nextInt(enabled.size()))));
      result.addProperty("delay", delay);
      return result;
   }

   // variables keep their values, clocks grow with time; one point a time step
   private JsonObject trajectory(JsonObject request)
   {
      Model m = model();
      JsonObject state = request.getAsJsonObject("state");
      double start = state.get("time").getAsDouble();
      double delay = request.get("delay").getAsDouble();
      double stepSize = Double.parseDouble(setting("--trajectory-step", "0.1"));
      int[] values = gson.fromJson(state.get("variables"), int[].class);
      double[] clocks = gson.fromJson(state.get("clocks"), double[].class);
      JsonObject result = new JsonObject();
      JsonArray series = new JsonArray();
      int steps = (int) Math.ceil(delay / stepSize);
      for (int v = 0; v < m.variables.size(); v++)
      {
         series.add(series(m.variables.get(v), start, delay, steps, values[v], 0));
      }
      for (int c = 0; c < m.clocks.size(); c++)
      {
         series.add(series(m.clocks.get(c), start, delay, steps, clocks[c + 1], 1));
      }
      result.add("series", series);
      return result;
   }

   private static JsonObject series(String name, double start, double delay, int steps, double value, double slope)
   {
      JsonObject o = new JsonObject();
      o.addProperty("name", name);
      JsonArray points = new JsonArray();
      for (int i = 0; i <= steps; i++)
      {
         double t = Math.min(delay, i * delay / Math.max(steps, 1));
         JsonArray p = new JsonArray();
         p.add(start + t);
         p.add(value + slope * t);
         points.add(p);
      }
      o.add("points", points);
      return o;
   }

   // ---------------------------------------------------------------- queries

   private static final Pattern REACHABILITY = Pattern.compile("^\\s*(E<>|A\\[\\])(.*)$", Pattern.DOTALL);

   /**
    * E&lt;&gt; p and A[] p over location names and comparisons of integer variables. A state found
    * is sure when nothing on the explored part was left out (guards, updates, invariants and
    * committed locations all understood), else "maybe"; none found is sure unless an update was
    * not understood or the search stopped early.
    */
   private JsonObject query(String formula)
   {
      Model m = model();
      if (formula.trim().startsWith("simulate"))
      {
         return simulate(m, formula);
      }
      JsonObject result = new JsonObject();
      Matcher q = REACHABILITY.matcher(formula);
      Expr f = null;
      if (q.matches())
      {
         try
         {
            f = new ExprParser(m, q.group(2), q.start(2), -1).parse();
         }
         catch (Unsupported e)
         {
            f = null;
         }
      }
      if (f == null)
      {
         result.addProperty("result", "?");
         result.addProperty("message", "The stand-in engine cannot decide this query: only E<> and A[] over locations and integer variables are searched.");
         return result;
      }
      boolean exists = q.group(1).equals("E<>");
      Expr property = f;
      Expr goal = exists ? property : (l, v) -> property.eval(l, v) == 0 ? 1 : 0;
      over = false;
      unsure = false;
      List<Object[]> path = search(m, goal);
      if (path == null)
      {
         result.addProperty("result", unsure ? "?" : exists ? "F" : "T");
         result.addProperty("message", unsure ? "The stand-in engine could not decide this query: an update was not understood or the search stopped early."
                            : exists ? "No state satisfies the property." : "Every reachable state satisfies the property.");
         return result;
      }
      boolean sure = !over && !unsure;
      result.addProperty("result", exists ? sure ? "T" : "M" : sure ? "F" : "N");
      result.addProperty("message", sure ? exists ? "A state satisfies the property." : "A reachable state does not satisfy the property."
                         : "A state was found while guards, updates, invariants or committed locations were left out; it may not be reachable.");
      if (!"-1".equals(setting("--diagnostic", "-1")))
      {
         int n = m.processes.size();
         JsonArray trace = new JsonArray();
         for (Object[] step : path)
         {
            int[] s = (int[]) step[3];
            int[] locs = java.util.Arrays.copyOf(s, n);
            JsonObject target = new JsonObject();
            target.add("locations", gson.toJsonTree(locs));
            target.add("variables", gson.toJsonTree(java.util.Arrays.copyOfRange(s, n, s.length)));
            JsonObject to = new JsonObject();
            to.add("edges", gson.toJsonTree(step[1]));
            to.add("locations", gson.toJsonTree(locs));
            to.add("target", target);
            trace.add(to);
         }
         result.add("trace", trace);
      }
      return result;
   }

   private static final Pattern SIMULATE = Pattern.compile(
      "^\\s*simulate\\s*(\\d+)?\\s*\\[\\s*<=\\s*(\\d+(?:\\.\\d+)?)\\s*\\]\\s*\\{(.*)\\}\\s*$", Pattern.DOTALL);

   /**
    * simulate [&lt;=T] { e1, e2 } and simulate N [&lt;=T] { ... }: N random runs (default 1) to time T,
    * each made of random concrete steps (as randomTransition gives them, stochastic delays); one
    * data set per expression, with a series of (time, value) points per run. Any other simulate
    * form is unknown.
    */
   private JsonObject simulate(Model m, String formula)
   {
      JsonObject result = new JsonObject();
      Matcher q = SIMULATE.matcher(formula);
      List<Expr> expressions = new ArrayList<>();
      JsonArray plots = new JsonArray();
      if (q.matches())
      {
         int offset = q.start(3);
         try
         {
            for (String part : q.group(3).split(",", -1))
            {
               expressions.add(new ExprParser(m, part, offset, -1).parse());
               offset += part.length() + 1;
               JsonObject plot = new JsonObject();
               plot.addProperty("title", part.trim());
               plot.addProperty("xaxis", "time");
               plot.addProperty("yaxis", "value");
               plot.add("series", new JsonArray());
               plots.add(plot);
            }
         }
         catch (Unsupported e)
         {
            expressions.clear();
         }
      }
      if (expressions.isEmpty())
      {
         result.addProperty("result", "?");
         result.addProperty("message", "The stand-in engine runs only simulate [<=T] { ... } and simulate N [<=T] { ... } over locations and integer variables.");
         return result;
      }
      int runs = q.group(1) == null ? 1 : Integer.parseInt(q.group(1));
      double bound = Double.parseDouble(q.group(2));
      for (int run = 1; run <= runs; run++)
      {
         JsonObject state = initial(true);
         int[] locs = locations(state);
         int[] vals = values(state);
         double time = 0;
         List<JsonArray> points = new ArrayList<>();
         for (Expr e : expressions)
         {
            points.add(new JsonArray());
         }
         while (true)
         {
            if (cancelled)
            {
               throw new Failure("cancelled", "The query was cancelled.");
            }
            for (int i = 0; i < expressions.size(); i++)
            {
               points.get(i).add(gson.toJsonTree(new double[] {time, expressions.get(i).eval(locs, vals)}));
            }
            JsonObject request = new JsonObject();
            request.add("state", state);
            request.addProperty("semantics", "Stochastic");
            request.addProperty("horizon", bound - time);
            JsonObject next;
            try
            {
               next = time < bound ? randomTransition(request) : null;
            }
            catch (Failure deadlock)
            {
               next = null;
            }
            double delay = next == null ? bound - time : next.get("delay").getAsDouble();
            for (int i = 0; i < expressions.size() && delay > 0; i++)
            {
               points.get(i).add(gson.toJsonTree(new double[] {time + delay, expressions.get(i).eval(locs, vals)}));
            }
            time += delay;
            if (next == null || time >= bound)
            {
               break;
            }
            int[][] t = gson.fromJson(next.get("edges"), int[][].class);
            locs = step(m, locs, t);
            vals = apply(m, t, vals);
            state.add("locations", gson.toJsonTree(locs));
            state.add("variables", gson.toJsonTree(vals));
         }
         for (int i = 0; i < expressions.size(); i++)
         {
            JsonObject series = new JsonObject();
            series.addProperty("title", "run " + run);
            series.addProperty("type", "l");
            series.add("points", points.get(i));
            plots.get(i).getAsJsonObject().getAsJsonArray("series").add(series);
         }
      }
      result.addProperty("result", "T");
      result.addProperty("message", "Simulated " + runs + (runs == 1 ? " run" : " runs") + " up to time " + q.group(2) + ".");
      result.add("plots", plots);
      return result;
   }

   private static int[] initialLocations(Model m)
   {
      int[] locs = new int[m.processes.size()];
      for (int i = 0; i < locs.length; i++)
      {
         locs[i] = m.processes.get(i).template.initial;
      }
      return locs;
   }

   // a state of the search: the locations, then the variable values
   private static int[] join(int[] locs, int[] vals)
   {
      int[] s = java.util.Arrays.copyOf(locs, locs.length + vals.length);
      System.arraycopy(vals, 0, s, locs.length, vals.length);
      return s;
   }

   /**
    * Breadth first (or depth first with --search-order 1 or 2) over locations and variable values;
    * the path to a goal state as its steps {parent key, transition, depth, state reached}; null
    * when none is found.
    */
   private List<Object[]> search(Model m, Expr goal)
   {
      String order = setting("--search-order", "0");
      int maxDepth = Integer.parseInt(setting("--max-depth", "100000"));
      int n = m.processes.size();
      Map<String, Object[]> parent = new HashMap<>(); // key -> {parent key, transition, depth, state}
      ArrayDeque<int[]> frontier = new ArrayDeque<>();
      int[] start = join(initialLocations(m), m.values.stream().mapToInt(Integer::intValue).toArray());
      parent.put(java.util.Arrays.toString(start), new Object[] {null, null, 0, start});
      frontier.add(start);
      boolean cut = false;
      while (!frontier.isEmpty())
      {
         if (cancelled)
         {
            throw new Failure("cancelled", "The query was cancelled.");
         }
         int[] s = "0".equals(order) ? frontier.removeFirst() : frontier.removeLast();
         int[] locs = java.util.Arrays.copyOf(s, n);
         int[] vals = java.util.Arrays.copyOfRange(s, n, s.length);
         String key = java.util.Arrays.toString(s);
         for (int p = 0; p < n; p++)
         {
            over |= m.processes.get(p).template.constrained.get(locs[p]);
         }
         if (goal.eval(locs, vals) != 0)
         {
            List<Object[]> path = new ArrayList<>();
            for (Object[] p = parent.get(key); p[0] != null; p = parent.get((String) p[0]))
            {
               path.add(0, p);
            }
            return path;
         }
         int depth = (Integer) parent.get(key)[2];
         if (depth >= maxDepth)
         {
            cut = true;
            continue;
         }
         List<int[][]> enabled = enabled(locs, vals);
         if ("2".equals(order))
         {
            java.util.Collections.shuffle(enabled, random);
         }
         for (int[][] t : enabled)
         {
            int[] next = join(step(m, locs, t), apply(m, t, vals));
            String nk = java.util.Arrays.toString(next);
            if (!parent.containsKey(nk))
            {
               if (parent.size() >= STATE_LIMIT)
               {
                  unsure = true;
                  return null;
               }
               parent.put(nk, new Object[] {key, t, depth + 1, next});
               frontier.add(next);
            }
         }
      }
      unsure |= cut;
      return null;
   }

   // an integer expression over the locations (formulas only) and the variable values; comparisons give 0 or 1
   interface Expr
   {
      int eval(int[] locs, int[] vals);
   }

   interface Update
   {
      void apply(int[] vals);
   }

   static final class Unsupported extends RuntimeException
   {
   }

   /**
    * Integer expressions as in guards and formulas:
    * or := and ("||"|"or" and)*; and := not (("&amp;&amp;"|"and") not)*; not := "not" not | cmp;
    * cmp := sum (("=="|"!="|"&lt;"|"&lt;="|"&gt;"|"&gt;=") sum)*; sum := product (("+"|"-") product)*;
    * product := unary (("*"|"/"|"%") unary)*; unary := ("!"|"-"|"+") unary | "(" or ")" | number | name.
    * In a formula (process -1) P.loc names a location; in a guard or update names are the
    * process's local variables and parameters, then the global variables. Anything else is
    * Unsupported.
    */
   static final class ExprParser
   {
      private static final Pattern TOKEN = Pattern.compile(
         "\\s*(\\|\\||&&|==|!=|<=|>=|\\+\\+|--|\\+=|-=|\\*=|/=|:=|\\d+|[A-Za-z_]\\w*(?:\\.[A-Za-z_]\\w*)?|\\S)");
      private final Model model;
      private final List<String> tokens = new ArrayList<>();
      private final List<Integer> offsets = new ArrayList<>();
      private final String text;
      private final int base;
      private final int process;
      private int pos;

      ExprParser(Model model, String text, int base, int process)
      {
         this.model = model;
         this.text = text;
         this.base = base;
         this.process = process;
         Matcher t = TOKEN.matcher(text);
         while (t.lookingAt())
         {
            tokens.add(t.group(1));
            offsets.add(t.start(1));
            t.region(t.end(), text.length());
         }
      }

      Expr parse()
      {
         if (tokens.isEmpty())
         {
            throw fail(0, 0, "A property is expected.");
         }
         Expr f = or();
         if (pos < tokens.size())
         {
            throw fail(offsets.get(pos), tokens.get(pos).length(), "Unexpected " + tokens.get(pos) + ".");
         }
         return f;
      }

      // a comma-separated list: v = e, v := e, v += e, v -= e, v *= e, v /= e, v++, ++v, v--, --v;
      // null when a part is not understood
      static Update updates(Model model, String text, int process)
      {
         List<Update> list = new ArrayList<>();
         try
         {
            for (String part : text.split(","))
            {
               if (!part.trim().isEmpty())
               {
                  list.add(new ExprParser(model, part, 0, process).update());
               }
            }
         }
         catch (RuntimeException e)
         {
            return null;
         }
         return vals -> {
            for (Update u : list)
            {
               u.apply(vals);
            }
         };
      }

      private Update update()
      {
         String first = next();
         boolean prefix = first.equals("++") || first.equals("--");
         int v = variable(prefix ? next() : first);
         String op = prefix ? first : next();
         Expr e = op.equals("++") || op.equals("--") ? (l, vals) -> 1 : or();
         if (pos < tokens.size())
         {
            throw new Unsupported();
         }
         switch (op)
         {
            case "=":
            case ":=":
               return vals -> vals[v] = e.eval(null, vals);
            case "++":
            case "+=":
               return vals -> vals[v] += e.eval(null, vals);
            case "--":
            case "-=":
               return vals -> vals[v] -= e.eval(null, vals);
            case "*=":
               return vals -> vals[v] *= e.eval(null, vals);
            case "/=":
               return vals -> vals[v] /= e.eval(null, vals);
            default:
               throw new Unsupported();
         }
      }

      private String next()
      {
         if (pos >= tokens.size())
         {
            throw new Unsupported();
         }
         return tokens.get(pos++);
      }

      private boolean at(String... ops)
      {
         return pos < tokens.size() && List.of(ops).contains(tokens.get(pos));
      }

      private Expr or()
      {
         Expr left = and();
         while (at("||", "or"))
         {
            pos++;
            Expr a = left;
            Expr b = and();
            left = (l, v) -> a.eval(l, v) != 0 || b.eval(l, v) != 0 ? 1 : 0;
         }
         return left;
      }

      private Expr and()
      {
         Expr left = not();
         while (at("&&", "and"))
         {
            pos++;
            Expr a = left;
            Expr b = not();
            left = (l, v) -> a.eval(l, v) != 0 && b.eval(l, v) != 0 ? 1 : 0;
         }
         return left;
      }

      private Expr not()
      {
         if (at("not"))
         {
            pos++;
            Expr f = not();
            return (l, v) -> f.eval(l, v) == 0 ? 1 : 0;
         }
         Expr left = sum();
         while (at("==", "!=", "<", "<=", ">", ">="))
         {
            String op = tokens.get(pos++);
            Expr a = left;
            Expr b = sum();
            left = (l, v) -> {
               int x = a.eval(l, v);
               int y = b.eval(l, v);
               boolean r = op.equals("==") ? x == y : op.equals("!=") ? x != y : op.equals("<") ? x < y
                  : op.equals("<=") ? x <= y : op.equals(">") ? x > y : x >= y;
               return r ? 1 : 0;
            };
         }
         return left;
      }

      private Expr sum()
      {
         Expr left = product();
         while (at("+", "-"))
         {
            boolean plus = tokens.get(pos++).equals("+");
            Expr a = left;
            Expr b = product();
            left = (l, v) -> plus ? a.eval(l, v) + b.eval(l, v) : a.eval(l, v) - b.eval(l, v);
         }
         return left;
      }

      private Expr product()
      {
         Expr left = unary();
         while (at("*", "/", "%"))
         {
            String op = tokens.get(pos++);
            Expr a = left;
            Expr b = unary();
            left = (l, v) -> op.equals("*") ? a.eval(l, v) * b.eval(l, v)
               : op.equals("/") ? a.eval(l, v) / b.eval(l, v) : a.eval(l, v) % b.eval(l, v);
         }
         return left;
      }

      private Expr unary()
      {
         if (pos >= tokens.size())
         {
            throw fail(text.length(), 0, "The property ends too early.");
         }
         String t = tokens.get(pos);
         if (t.equals("!") || t.equals("-") || t.equals("+"))
         {
            pos++;
            Expr f = unary();
            return t.equals("!") ? (l, v) -> f.eval(l, v) == 0 ? 1 : 0 : t.equals("-") ? (l, v) -> -f.eval(l, v) : f;
         }
         if (t.equals("("))
         {
            pos++;
            Expr f = or();
            if (!at(")"))
            {
               throw fail(pos < offsets.size() ? offsets.get(pos) : text.length(), 1, "A ) is expected.");
            }
            pos++;
            return f;
         }
         if (Character.isDigit(t.charAt(0)))
         {
            pos++;
            int c = Integer.parseInt(t);
            return (l, v) -> c;
         }
         if (t.equals("true") || t.equals("false"))
         {
            pos++;
            int c = t.equals("true") ? 1 : 0;
            return (l, v) -> c;
         }
         if (!NAME.matcher(t).lookingAt())
         {
            throw new Unsupported();
         }
         if (process < 0 && t.indexOf('.') > 0)
         {
            Expr location = location(t);
            if (location != null)
            {
               pos++;
               return location;
            }
         }
         pos++;
         int i = variable(t);
         return (l, v) -> v[i];
      }

      // P.loc in a formula, null when P.loc is a variable of P
      private Expr location(String t)
      {
         int dot = t.indexOf('.');
         String process = t.substring(0, dot);
         String location = t.substring(dot + 1);
         for (int p = 0; p < model.processes.size(); p++)
         {
            Proc proc = model.processes.get(p);
            if (proc.name.equals(process))
            {
               int l = proc.template.locationNames.indexOf(location);
               if (l < 0)
               {
                  if (model.variables.contains(t))
                  {
                     return null;
                  }
                  throw fail(offsets.get(pos), t.length(), "Process " + process + " has no location " + location + ".");
               }
               int pi = p;
               return (locs, v) -> locs[pi] == l ? 1 : 0;
            }
         }
         throw fail(offsets.get(pos), t.length(), "There is no process " + process + ".");
      }

      // the index of a variable: a local of the process, a parameter's argument, or a global
      private int variable(String name)
      {
         if (process >= 0)
         {
            Proc proc = model.processes.get(process);
            int i = model.variables.indexOf(proc.name + "." + name);
            if (i >= 0)
            {
               return i;
            }
            String arg = proc.arguments.get(name);
            if (arg != null)
            {
               name = arg;
            }
         }
         int i = model.variables.indexOf(name);
         if (i < 0)
         {
            throw new Unsupported();
         }
         return i;
      }

      private RuntimeException fail(int offset, int length, String message)
      {
         if (process >= 0)
         {
            return new Unsupported();
         }
         Failure f = new Failure("evaluate", message);
         f.place.addProperty("startLine", 1);
         f.place.addProperty("startColumn", base + offset + 1);
         f.place.addProperty("endLine", 1);
         f.place.addProperty("endColumn", base + offset + length + 1);
         f.place.addProperty("context", text.trim());
         return f;
      }
   }
}

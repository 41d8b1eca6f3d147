// Stand-in for the language server (host program): answers completion requests over stdin/stdout.
package languagestub;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Each request is a line "ID COMMAND LENGTH" followed by LENGTH characters:
 * "upload" with the model's XML, "node" with the XPath of the node being edited, or "complete"
 * with the word start position, the node's XPath and the word, one per line. The answer is
 * "ID ok N" with N lines "KIND NAME", or "ID error MESSAGE".
 */
public final class LanguageServerStub
{
   private static final Pattern TEMPLATE_INDEX = Pattern.compile("template\\[(\\d+)\\]");
   private static final Pattern TEMPLATE_NAME = Pattern.compile("template\\[[^\\]]*?['\"]([^'\"]*)['\"]\\]");

   private static final class Template
   {
      Declarations parameters;
      Declarations locals;
   }

   private Declarations globals = Declarations.of("");
   private Declarations system = Declarations.of("");
   private final Map<String, Template> templates = new LinkedHashMap<>();
   private final List<Template> templateList = new ArrayList<>();
   private String currentNode = "";

   public static void main(String[] args) throws Exception
   {
      BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
      PrintStream out = new PrintStream(System.out, false, StandardCharsets.UTF_8);
      LanguageServerStub server = new LanguageServerStub();
      String header;
      while ((header = in.readLine()) != null)
      {
         String[] h = header.split(" ");
         char[] body = new char[Integer.parseInt(h[2])];
         for (int n = 0; n < body.length;)
         {
            int r = in.read(body, n, body.length - n);
            if (r < 0)
               return;
            n += r;
         }
         try
         {
            List<String> lines = server.handle(h[1], new String(body));
            out.print(h[0] + " ok " + lines.size() + "\n");
            for (String line : lines)
               out.print(line + "\n");
         }
         catch (Exception e)
         {
            out.print(h[0] + " error " + String.valueOf(e.getMessage()).replace('\n', ' ') + "\n");
         }
         out.flush();
      }
   }

   private List<String> handle(String command, String body) throws Exception
   {
      switch (command)
      {
         case "upload":
            upload(body);
            return List.of();
         case "node":
            currentNode = body;
            return List.of();
         case "complete":
            String[] parts = body.split("\n", 3);
            return complete(Integer.parseInt(parts[0]), parts[1].isEmpty() ? currentNode : parts[1], parts[2]);
         default:
            throw new IllegalArgumentException("unknown command " + command);
      }
   }

   private void upload(String xml) throws Exception
   {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      builder.setErrorHandler(new DefaultHandler()); // errors are answered, not printed
      Element root = builder.parse(new InputSource(new StringReader(xml))).getDocumentElement();
      globals = Declarations.of(childText(root, "declaration"));
      system = Declarations.of(childText(root, "system"));
      templates.clear();
      templateList.clear();
      for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
      {
         if (n.getNodeName().equals("template"))
         {
            Template t = new Template();
            t.parameters = Declarations.ofParameters(childText((Element) n, "parameter"));
            t.locals = Declarations.of(childText((Element) n, "declaration"));
            templates.put(childText((Element) n, "name").trim(), t);
            templateList.add(t);
         }
      }
   }

   private static String childText(Element e, String name)
   {
      for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
         if (n.getNodeName().equals(name))
            return n.getTextContent();
      return "";
   }

   /** The names visible at the node, innermost first; own is the node's text when it is one of them. */
   private List<Declarations> scope(String xpath, Declarations[] own)
   {
      List<Declarations> scope = new ArrayList<>();
      Template t = template(xpath);
      String last = xpath.substring(xpath.lastIndexOf('/') + 1);
      if (t != null)
      {
         scope.add(t.locals);
         scope.add(t.parameters);
         own[0] = last.startsWith("declaration") ? t.locals : last.startsWith("parameter") ? t.parameters : null;
      }
      else if (xpath.contains("system") || xpath.contains("queries"))
      {
         scope.add(system);
         Declarations names = new Declarations();
         for (String name : templates.keySet())
            names.names.put(name, new Declarations.Decl(name, "PROCESS", name, -1, null));
         scope.add(names);
         own[0] = last.startsWith("system") ? system : null;
      }
      else
         own[0] = last.startsWith("declaration") ? globals : null;
      scope.add(globals);
      return scope;
   }

   private Template template(String xpath)
   {
      Matcher m = TEMPLATE_INDEX.matcher(xpath);
      if (m.find())
      {
         int i = Integer.parseInt(m.group(1)) - 1;
         return i >= 0 && i < templateList.size() ? templateList.get(i) : null;
      }
      m = TEMPLATE_NAME.matcher(xpath);
      return m.find() ? templates.get(m.group(1)) : null;
   }

   private List<String> complete(int position, String xpath, String word)
   {
      Declarations[] own = new Declarations[1];
      List<Declarations> scope = scope(xpath, own);
      int dot = word.lastIndexOf('.');
      String prefix = word.substring(dot + 1).toLowerCase();
      List<String> result = new ArrayList<>();
      if (dot < 0)
      {
         List<String> seen = new ArrayList<>();
         for (Declarations d : scope)
            for (Declarations.Decl decl : d.names.values())
               // the word being typed may already be in the uploaded text
               if (!(d == own[0] && decl.offset == position) && !seen.contains(decl.name))
               {
                  seen.add(decl.name);
                  add(result, decl, decl.name, prefix);
               }
         return result;
      }
      String head = word.substring(0, dot);
      List<Declarations> members = members(head.split("\\."), scope);
      for (Declarations d : members)
         for (Declarations.Decl decl : d.names.values())
            add(result, decl, head + "." + decl.name, prefix);
      return result;
   }

   private static void add(List<String> result, Declarations.Decl decl, String content, String prefix)
   {
      if (decl.name.toLowerCase().contains(prefix))
         result.add(decl.kind + " " + content);
   }

   /** The members of a dotted path: a process's parameters and locals, or a struct's fields. */
   private List<Declarations> members(String[] path, List<Declarations> scope)
   {
      Declarations.Decl decl = lookup(path[0], scope);
      List<Declarations> members = new ArrayList<>();
      if (decl == null)
         return members;
      if (decl.kind.equals("PROCESS"))
      {
         Template t = templates.get(decl.type);
         Declarations.Decl instance = system.names.get(decl.type);
         if (t == null && instance != null)
            t = templates.get(instance.type);
         if (t == null)
            return members;
         members.add(t.locals);
         members.add(t.parameters);
      }
      else if (fields(decl, scope) != null)
         members.add(fields(decl, scope));
      for (int i = 1; i < path.length; i++)
      {
         decl = lookup(path[i], members);
         members = new ArrayList<>();
         if (decl == null || fields(decl, scope) == null)
            return members;
         members.add(fields(decl, scope));
      }
      return members;
   }

   private static Declarations.Decl lookup(String name, List<Declarations> scope)
   {
      for (Declarations d : scope)
         if (d.names.containsKey(name))
            return d.names.get(name);
      return null;
   }

   private static Declarations fields(Declarations.Decl decl, List<Declarations> scope)
   {
      if (decl.fields != null)
         return decl.fields;
      for (Declarations d : scope)
         if (d.structs.containsKey(decl.type))
            return d.structs.get(decl.type);
      return null;
   }
}

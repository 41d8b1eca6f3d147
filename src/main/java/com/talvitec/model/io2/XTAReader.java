/*
 * Parses the text form of a model into a new Document by moving one cursor, pos, through the whole
 * input held in src. parse splits the text on the word "process": it gathers the global
 * declaration and the system declaration, and hands each process to readProcess. readProcess
 * builds a template and reads its parameters, declaration, locations, flags and transitions. It
 * then places them with layout, since the text has no coordinates. Every parsing step first skips
 * white space and comments through space. Each problem is reported against path, the XPath of the
 * element being read at that moment, so readProcess keeps that field up to date.
 */
package com.talvitec.model.io2;

import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.DocumentPrototype;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Template;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a model in the text form that XTAWriter writes (.xta, .ta): the text before the first
 * process and between processes is the global declaration, the text after the last one the
 * system declaration. The text has no positions: locations are laid out on a circle, their labels
 * beside them, and the labels of an edge at its middle. Entry point:
 * {@code new XTAReader(in).parse(prototype, problems)}. An unknown word or a missing ";" adds a
 * Problem with its line and column, and the document holds what could be read.
 */
public class XTAReader
{
   /** The edge labels as the text names them and their properties. */
   private static final String[][] LABELS = {{"select", "select"}, {"guard", "guard"},
         {"sync", "synchronisation"}, {"assign", "assignment"}, {"probability", "probability"}};

   /**
    * Read in full by parse; the constructor only keeps it.
    */
   private final InputStream stream;
   private String src;
   private int pos;
   /**
    * Receives a Problem for each error found while parsing; parse sets it.
    */
   private List problems;
   /**
    * XPath reported with each problem, switched to the template or edge being read and reset to
    * the root between processes.
    */
   private String path = "/nta";

   public XTAReader(InputStream stream)
   {
      this.stream = stream;
   }

   public Document parse(DocumentPrototype prototype, List problems) throws IOException
   {
      this.problems = problems;
      // Reads the rest of the stream as UTF-8; positions in problems count characters of this
      // string.
      src = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
      Document document = new Document(prototype);
      // Stops before the first "process" outside brackets, or at the end of the text.
      String declaration = text("process", "");
      String system = "";
      // Consumes the word "process" and is empty only at the end of the text.
      while (!word().isEmpty())
      {
         // word() stopped only at "process"; text between processes joins the declaration.
         declaration = (declaration + "\n" + system).trim();
         readProcess(document);
         // Text after a process belongs to the document again, so its problems carry the root
         // path.
         path = "/nta";
         // Text after this process; if another process follows, the next pass moves it into the
         // declaration, so only the text after the last process stays as the system.
         system = text("process", "");
      }
      set(document, "declaration", declaration);
      set(document, "system", system);
      return document;
   }

   private void problem(int at, String message)
   {
      int line = 1;
      int column = 1;
      for (int i = 0; i < at; i++)
      {
         column = src.charAt(i) == '\n' ? 1 : column + 1;
         line += src.charAt(i) == '\n' ? 1 : 0;
      }
      // The problem starts and ends at the same point.
      problems.add(new Problem("error", path, line, column, line, column, message));
   }

   /** Skips white space and comments. */
   private void space()
   {
      while (pos < src.length())
      {
         if (Character.isWhitespace(src.charAt(pos)))
         {
            pos++;
         }
         else if (src.startsWith("//", pos))
         {
            // Stops at the newline itself, which the next pass skips as white space.
            int end = src.indexOf('\n', pos);
            pos = end < 0 ? src.length() : end;
         }
         else if (src.startsWith("/*", pos))
         {
            int end = src.indexOf("*/", pos + 2);
            // An unclosed block comment runs to the end of the text.
            pos = end < 0 ? src.length() : end + 2;
         }
         else
         {
            return;
         }
      }
   }

   /**
    * Matches by prefix after skipping space, and moves pos only on a match.
    */
   private boolean accept(String s)
   {
      space();
      if (src.startsWith(s, pos))
      {
         pos += s.length();
         return true;
      }
      return false;
   }

   /**
    * On a miss, reports the problem and leaves pos where it is, so parsing goes on as if the token
    * were there.
    */
   private void expect(String s)
   {
      if (!accept(s))
      {
         problem(pos, "Missing " + s);
      }
   }

   /**
    * Letters, digits and underscores; the result is empty, and pos does not move, when another
    * character comes next.
    */
   private String word()
   {
      space();
      int start = pos;
      while (pos < src.length() && (Character.isLetterOrDigit(src.charAt(pos)) || src.charAt(pos) == '_'))
      {
         pos++;
      }
      return src.substring(start, pos);
   }

   private String name()
   {
      String name = word();
      if (name.isEmpty())
      {
         // The empty name is still returned, so a location or template can end up keyed or named
         // by "".
         problem(pos, "Missing name");
      }
      return name;
   }

   /**
    * The text up to the word stop or a character of stops outside brackets, or to the end, with
    * its comments.
    */
   private String text(String stop, String stops)
   {
      space();
      int start = pos;
      // Comments inside the text are kept in the substring; only the leading ones are skipped
      // before start.
      for (int depth = 0; pos < src.length(); space())
      {
         char c = src.charAt(pos);
         int at = pos;
         // A stop character ends the text only at bracket depth 0. In "f(a; b); c", text(null,
         // ";}") stops at the second ";".
         if (depth == 0 && stops.indexOf(c) >= 0)
         {
            break;
         }
         // Whole words are consumed at once, so the stop word matches only as a whole word:
         // "processes" does not stop at "process". Words never change the depth.
         if (!word().isEmpty())
         {
            // With a null stop word this never matches, so only stop characters end the text.
            if (depth == 0 && src.substring(at, pos).equals(stop))
            {
               // Backs up to the stop word so the caller can read it next.
               pos = at;
               break;
            }
            continue;
         }
         // Depth never falls below 0, so a stray ")" does not hide the stop characters that follow
         // it.
         depth += "([{".indexOf(c) >= 0 ? 1 : ")]}".indexOf(c) >= 0 && depth > 0 ? -1 : 0;
         pos++;
      }
      return src.substring(start, pos).trim();
   }

   /** False at the "}" that closes a block, or at the end of the text, where it is missing. */
   private boolean more()
   {
      // Consumes the closing brace, which ends the caller's loop.
      if (accept("}"))
      {
         return false;
      }
      if (pos >= src.length())
      {
         problem(pos, "Missing }");
         return false;
      }
      return true;
   }

   private static void set(Element element, String name, String value)
   {
      // Empty text leaves the property unset, not set to an empty string.
      if (!value.isEmpty())
      {
         element.setProperty(name, value);
      }
   }

   private void readProcess(Document document)
   {
      Template template = document.createTemplate();
      // Each process becomes a new template placed after the document's last node.
      document.insert(template, document.getLast());
      path = template.getXPath();
      template.setProperty("name", name());
      expect("(");
      set(template, "parameter", text(null, "){"));
      expect(")");
      expect("{");
      set(template, "declaration", text("state", "}"));
      // Maps names as written to locations and branch points, for the flag and transition
      // statements; a repeated name replaces the earlier entry.
      Map<String, AbstractLocation> ids = new HashMap<>();
      // Kept across transitions, and across trans statements, so that a transition beginning with
      // "->" can reuse it.
      String source = null;
      while (more())
      {
         // Start of the statement, where an unknown keyword is reported.
         int at = pos;
         String keyword = word();
         switch (keyword)
         {
            case "state":
            case "branchpoint":
               do
               {
                  // "state" makes a location and "branchpoint" a branch point.
                  AbstractLocation location = keyword.equals("state") ? template.createLocation() : template.createBranchPoint();
                  String name = name();
                  // XTAWriter names an unnamed location by its place: id0, id1, ...
                  if (location instanceof Location && !name.equals("id" + ids.size()))
                  {
                     // ids.size() counts both kinds of location read so far, as the writer's
                     // counter does. A third location named "id2" therefore stays unnamed; branch
                     // points never get a name.
                     location.setProperty("name", name);
                  }
                  ids.put(name, location);
                  template.insert(location, template.getLast());
                  // Optional braces hold an invariant and, after ";", an exponential rate: "s { x
                  // <= 5; 2 }" gives invariant "x <= 5" and rate "2".
                  if (accept("{"))
                  {
                     set(location, "invariant", text(null, ";}"));
                     if (accept(";"))
                     {
                        set(location, "exponentialrate", text(null, "}"));
                     }
                     expect("}");
                  }
               }
               while (accept(","));
               break;
            case "commit":
            case "urgent":
            case "init":
               do
               {
                  String name = name();
                  // Fails both for unknown names and for branch points, which carry no flags.
                  if (ids.get(name) instanceof Location)
                  {
                     // "commit" sets the property "committed"; "urgent" and "init" use the keyword
                     // as the property name.
                     ids.get(name).setProperty(keyword.equals("commit") ? "committed" : keyword, Boolean.TRUE);
                  }
                  else
                  {
                     // Points at the start of the name just read.
                     problem(pos - name.length(), "Location " + name + " not found");
                  }
               }
               while (accept(","));
               break;
            case "trans":
               do
               {
                  // "-> B" continues from the source of the transition before.
                  space();
                  // Start of the transition, where a dropped transition is reported.
                  int here = pos;
                  // A leading "->" in the first transition leaves source null, so that edge is
                  // dropped as "Location null not found".
                  source = src.startsWith("->", pos) ? source : name();
                  expect("->");
                  String target = name();
                  Edge edge = template.createEdge();
                  template.insert(edge, template.getLast());
                  path = edge.getXPath();
                  expect("{");
                  while (more())
                  {
                     int label = pos;
                     String kind = word();
                     // The label value runs to ";" or "}" outside brackets.
                     String value = text(null, ";}");
                     for (String[] l : LABELS)
                     {
                        if (l[0].equals(kind))
                        {
                           set(edge, l[1], value);
                           // Setting kind to null marks the label as known.
                           kind = null;
                           break;
                        }
                     }
                     if (kind != null)
                     {
                        // An unknown label's value is read and thrown away.
                        problem(label, "Unknown word " + kind);
                     }
                     expect(";");
                  }
                  if (ids.get(source) == null || ids.get(target) == null)
                  {
                     problem(here, "Location " + (ids.get(source) == null ? source : target) + " not found; transition dropped");
                     template.remove(edge);
                  }
                  else
                  {
                     // The ends are looked up only after all labels have been read.
                     edge.setSource(ids.get(source));
                     edge.setTarget(ids.get(target));
                  }
                  // Problems after the transition, such as a missing ";", belong to the template
                  // again.
                  path = template.getXPath();
               }
               while (accept(","));
               break;
            default:
               problem(at, "Unknown word " + keyword);
               // Skips the rest of an unknown statement.
               text(null, ";}");
         }
         // Every statement, including each trans list, ends with ";".
         expect(";");
      }
      // Runs after every location and edge of the template exists.
      layout(template);
   }

   private static void label(Element element, String name, int x, int y)
   {
      // Labels only get positions if the property was set, which set does only for non-empty text.
      Property label = element.getLocalProperty(name);
      if (label != null)
      {
         label.setProperty("x", x);
         label.setProperty("y", y);
      }
   }

   /**
    * Locations on a circle, clockwise from the left; an edge that shares its ends with one before
    * bends aside, a loop goes to the upper right of its location.
    */
   private static void layout(Template template)
   {
      List<AbstractLocation> locations = new ArrayList<>();
      List<Edge> edges = new ArrayList<>();
      for (Node n = template.getFirst(); n != null; n = n.getNext())
      {
         if (n instanceof AbstractLocation)
         {
            locations.add((AbstractLocation)n);
         }
         else
         {
            // Every other node is taken as an edge; readProcess adds only locations and edges to a
            // template.
            edges.add((Edge)n);
         }
      }
      // The radius grows with the number of locations: 4 locations give 180.
      int r = 30 * locations.size() + 60;
      for (int i = 0; i < locations.size(); i++)
      {
         double a = 2 * Math.PI * i / locations.size();
         // Angle 0 is at the left and 90 degrees at the top, since y grows downwards. For 4
         // locations this gives (-180,0), (0,-180), (180,0) and (0,180).
         int x = (int)Math.round(-r * Math.cos(a));
         int y = (int)Math.round(-r * Math.sin(a));
         AbstractLocation l = locations.get(i);
         l.setProperty("x", x);
         l.setProperty("y", y);
         label(l, "name", x - 10, y - 30);
         label(l, "invariant", x - 10, y + 15);
         label(l, "exponentialrate", x - 10, y + 30);
      }
      for (int i = 0; i < edges.size(); i++)
      {
         Edge e = edges.get(i);
         int k = 0;
         for (Edge before : edges.subList(0, i))
         {
            boolean same = before.getSource() == e.getSource() && before.getTarget() == e.getTarget();
            // Counts earlier edges between the same two locations in either direction; for a loop,
            // earlier loops on the same location.
            k += same || before.getSource() == e.getTarget() && before.getTarget() == e.getSource() ? 1 : 0;
         }
         int sx = e.getSource().getX();
         int sy = e.getSource().getY();
         int dx = e.getTarget().getX() - sx;
         int dy = e.getTarget().getY() - sy;
         // At least 1, so a loop, whose length is 0, does not divide by zero.
         double length = Math.max(1, Math.hypot(dx, dy));
         // The middle is moved 40 pixels per earlier edge, at right angles to the direction. From
         // (-180,0) to (180,0) with k=1 this gives (0,40), while the reverse edge bends to
         // (0,-40).
         int x = sx + dx / 2 - (int)Math.round(40 * k * dy / length);
         int y = sy + dy / 2 + (int)Math.round(40 * k * dx / length);
         if (dx == 0 && dy == 0)
         {
            // A loop gets two nails up and to the right of its location, 30 pixels further out for
            // each earlier loop.
            nail(e, sx + 15 + 30 * k, sy - 55 - 30 * k);
            nail(e, sx + 55 + 30 * k, sy - 15 - 30 * k);
            // The label anchor of a loop moves out with its nails: 45 pixels right and up when k
            // is 0.
            x += 45 + 30 * k;
            y -= 45 + 30 * k;
         }
         else if (k > 0)
         {
            // A second or later edge between two locations bends through one nail; the first stays
            // straight.
            nail(e, x, y);
         }
         int count = 0;
         for (String[] l : LABELS)
         {
            count += e.getLocalProperty(l[1]) != null ? 1 : 0;
         }
         // The labels stand above a bend upwards, else below the middle.
         y = y < sy + dy / 2 ? y - 2 - 15 * count : y + 2;
         // Labels are stacked 15 pixels apart in the order of LABELS. Above the bend, the stack
         // starts 2 + 15 × count pixels up, so it ends just above the anchor.
         for (String[] l : LABELS)
         {
            if (e.getLocalProperty(l[1]) != null)
            {
               label(e, l[1], x + 5, y);
               y += 15;
            }
         }
      }
   }

   private static void nail(Edge edge, int x, int y)
   {
      Nail nail = edge.createNail();
      nail.setProperty("x", x);
      nail.setProperty("y", y);
      // Appended after the edge's last child, so nails keep the order in which they are made.
      edge.insert(nail, edge.getLast());
   }
}

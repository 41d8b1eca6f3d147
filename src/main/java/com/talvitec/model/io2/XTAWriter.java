/*
 * Writes a document in the text form that XTAReader parses, through a UTF-8 PrintWriter. It writes
 * the global declaration, then each Template node as a process, then the system declaration.
 * writeTemplate walks its template twice. The first walk names each location and branch point and
 * sorts them into state, branch point, commit, urgent and init lists. The second walk writes the
 * transitions with those names. Write errors are held by the PrintWriter and turned into an
 * IOException only after the final flush.
 */
package com.talvitec.model.io2;

import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Template;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes a document as text (.xta): the global declarations, each template as a process with its
 * states, initial state and transitions, then the system declarations. Positions, colours,
 * comments and queries are not part of the text form. Entry point:
 * {@code new XTAWriter(out).write(document)}.
 */
public class XTAWriter
{
   /**
    * A PrintWriter does not throw on I/O errors, so write checks checkError after flushing;
    * nothing here closes the stream.
    */
   private final PrintWriter out;

   public XTAWriter(OutputStream stream)
   {
      out = new PrintWriter(new OutputStreamWriter(stream, StandardCharsets.UTF_8));
   }

   public void write(Document document) throws IOException
   {
      // The trimmed global declaration comes first, before any process.
      out.println(text(document, "declaration"));
      for (Node n = document.getFirst(); n != null; n = n.getNext())
      {
         if (n instanceof Template)
         {
            writeTemplate((Template)n);
         }
         // LSC templates have no text form.
      }
      // A blank line separates the last process from the system declaration.
      out.println();
      out.println(text(document, "system"));
      out.flush();
      // Reports any failure since the writer was made, not only during the flush.
      if (out.checkError())
      {
         throw new IOException("Cannot write the text model");
      }
   }

   private static String text(Element element, String name)
   {
      Object value = element.getPropertyValue(name);
      // A missing property gives "", and other values are written through toString, trimmed.
      return value == null ? "" : value.toString().trim();
   }

   private void writeTemplate(AbstractTemplate template)
   {
      // Unnamed locations and branch points are named by their place in the template: id0, id1, ...
      Map<AbstractLocation, String> names = new IdentityHashMap<>();
      List<String> states = new ArrayList<>();
      List<String> committed = new ArrayList<>();
      List<String> urgent = new ArrayList<>();
      List<String> branchpoints = new ArrayList<>();
      String init = null;
      // Counts every location and branch point, named or not, as the reader's ids.size() does. A
      // named location followed by an unnamed one gives "id1" for the second.
      int id = 0;
      for (Node n = template.getFirst(); n != null; n = n.getNext())
      {
         if (n instanceof AbstractLocation)
         {
            String name = text(n, "name");
            if (name.isEmpty())
            {
               name = "id" + id;
            }
            id++;
            names.put((AbstractLocation)n, name);
            if (n instanceof BranchPoint)
            {
               branchpoints.add(name);
               // Branch points are written with no invariant, flags or init.
               continue;
            }
            String invariant = text(n, "invariant");
            String rate = text(n, "exponentialrate");
            if (!rate.isEmpty())
            {
               // A rate needs the invariant slot before it, so an empty invariant is written as "s
               // { ; 2 }", which the reader reads back as no invariant and rate 2.
               states.add(name + " { " + invariant + "; " + rate + " }");
            }
            else if (!invariant.isEmpty())
            {
               states.add(name + " { " + invariant + " }");
            }
            else
            {
               states.add(name);
            }
            if (n.hasFlag("committed"))
            {
               committed.add(name);
            }
            if (n.hasFlag("urgent"))
            {
               urgent.add(name);
            }
            // Only the first location flagged init is written.
            if (init == null && n instanceof Location && n.hasFlag("init"))
            {
               init = name;
            }
         }
      }

      out.println();
      // The header is written even when the name or parameters are empty.
      out.println("process " + text(template, "name") + "(" + text(template, "parameter") + ")");
      out.println("{");
      String declaration = text(template, "declaration");
      if (!declaration.isEmpty())
      {
         out.println(declaration);
      }
      // With a separator holding a newline, every state, the first included, stands on its own
      // indented line.
      list("state", states, ",\n    ");
      list("branchpoint", branchpoints, ", ");
      list("commit", committed, ", ");
      list("urgent", urgent, ", ");
      if (init != null)
      {
         out.println("init " + init + ";");
      }
      List<String> transitions = new ArrayList<>();
      // A second walk, so every edge end already has a name.
      for (Node n = template.getFirst(); n != null; n = n.getNext())
      {
         if (n instanceof Edge)
         {
            Edge edge = (Edge)n;
            StringBuilder t = new StringBuilder();
            t.append(names.get(edge.getSource())).append(" -> ").append(names.get(edge.getTarget())).append(" {");
            // Labels are written in the same order as the reader's LABELS table.
            label(t, edge, "select", "select");
            label(t, edge, "guard", "guard");
            label(t, edge, "synchronisation", "sync");
            label(t, edge, "assignment", "assign");
            label(t, edge, "probability", "probability");
            t.append(" }");
            transitions.add(t.toString());
         }
      }
      list("trans", transitions, ",\n    ");
      out.println("}");
   }

   private void list(String keyword, List<String> items, String separator)
   {
      // An empty list writes no statement at all.
      if (items.isEmpty())
      {
         return;
      }
      String indent = separator.contains("\n") ? "\n    " : " ";
      // For example, list("commit", [a, b], ", ") writes "commit a, b;".
      out.println(keyword + indent + String.join(separator, items) + ";");
   }

   private static void label(StringBuilder t, Edge edge, String property, String keyword)
   {
      String value = text(edge, property);
      if (!value.isEmpty())
      {
         // An empty label is left out, and each label ends with ";", as in " guard x > 1;", which
         // the reader expects after every label.
         t.append(' ').append(keyword).append(' ').append(value).append(';');
      }
   }
}

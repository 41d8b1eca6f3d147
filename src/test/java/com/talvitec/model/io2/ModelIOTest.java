/*
 * Checks the model's file formats on a document built by model(), with declarations, two templates
 * and two queries. P has named locations, a branch point, labelled edges, a nail and
 * probabilities, and Q has an unnamed initial location. xml() writes through an XMLWriter visitor,
 * and read() parses with XMLReader, collecting problems in a list. The tests compare saved text
 * across a round trip, check that broken input reports a line and an XPath, and that XTA files
 * load back. They also check that the bundled default model loads and that CachedOutputStream
 * keeps the old file until it is closed.
 */
package com.talvitec.model.io2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.DataSet2D;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.DocumentPrototype;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.EngineSettings;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryList;
import com.talvitec.model.core2.QueryResult;
import com.talvitec.model.core2.Template;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModelIOTest
{
   /**
    * The same prototype builds documents in model() and parses them in read().
    */
   private final DocumentPrototype prototype = new DocumentPrototype();

   /**
    * Appends a location at x, y; with a name, the name label sits 10 to the left, so B at 200 gets
    * its name at 190.
    */
   private Location location(Template t, String name, int x, int y)
   {
      Location l = t.createLocation();
      l.setProperty("x", x);
      l.setProperty("y", y);
      if (name != null)
      {
         l.setProperty("name", name).setProperty("x", x - 10);
      }
      t.insert(l, t.getLast());
      return l;
   }

   /**
    * Appends an edge after the template's last child.
    */
   private Edge edge(Template t, com.talvitec.model.core2.AbstractLocation from, com.talvitec.model.core2.AbstractLocation to)
   {
      Edge e = t.createEdge();
      e.setSource(from);
      e.setTarget(to);
      t.insert(e, t.getLast());
      return e;
   }

   /** Two templates with nails, a branch point, comments and two queries. */
   private Document model()
   {
      Document doc = new Document(prototype);
      // Declarations hold line breaks so the writer and reader must keep them.
      doc.setProperty("declaration", "chan go;\nint x;");
      doc.setProperty("system", "P1 = P(1);\nsystem P1, Q;");

      Template p = doc.createTemplate();
      doc.insert(p, null);
      p.setProperty("name", "P");
      p.setProperty("parameter", "const int id");
      p.setProperty("declaration", "clock c;");
      Location a = location(p, "A", 0, 0);
      a.setProperty("init", Boolean.TRUE);
      a.setProperty("invariant", "c <= 5").setProperty("y", 20);
      // The comment holds <, > and & so the round trip covers escaping.
      a.setProperty("comments", "start <here> & wait");
      Location b = location(p, "B", 200, 0);
      b.setProperty("urgent", Boolean.TRUE);
      b.setProperty("color", new Color(0x336699));
      BranchPoint bp = p.createBranchPoint();
      bp.setProperty("x", 100);
      bp.setProperty("y", 100);
      p.insert(bp, p.getLast());
      Edge ab = edge(p, a, b);
      ab.setProperty("guard", "c > 1").setProperty("x", 90);
      ab.setProperty("synchronisation", "go!");
      ab.setProperty("assignment", "x = id, c = 0");
      ab.setProperty("controllable", Boolean.FALSE);
      ab.setProperty("comments", "the way over");
      var nail = ab.createNail();
      nail.setProperty("x", 100);
      nail.setProperty("y", -40);
      ab.insert(nail, ab.getLast());
      // Edges leaving the branch point carry probabilities "2" and "1".
      edge(p, b, bp);
      edge(p, bp, a).setProperty("probability", "2");
      edge(p, bp, b).setProperty("probability", "1");

      Template q = doc.createTemplate();
      // Q is inserted after P.
      doc.insert(q, p);
      q.setProperty("name", "Q");
      // A null name leaves the initial location of Q unnamed.
      Location idle = location(q, null, 0, 0);
      idle.setProperty("init", Boolean.TRUE);
      Location c = location(q, "C", 0, 100);
      c.setProperty("committed", Boolean.TRUE);
      Edge back = edge(q, c, idle);
      back.setProperty("synchronisation", "go?");
      edge(q, idle, c);

      QueryList queries = doc.getQueryList();
      Query q1 = new Query("A[] not deadlock", "no deadlock\nat all");
      EngineSettings settings = new EngineSettings(null);
      settings.setValue("--search-order", "1");
      // The settings travel with the query, so a value set as a string must read back the same.
      q1.setSettings(settings);
      queries.add(q1);
      QueryResult result = new QueryResult('T', "Property is satisfied.");
      result.setTimestamp("2026-12-12 13:00:00");
      DataSet2D plot = new DataSet2D("Probability", "time", "p");
      plot.addData("density", "b", Color.RED).addSample(0.5, 1.25);
      result.addPlot(plot);
      q1.setResult(result);
      queries.add(new Query("E<> P1.B", ""));
      return doc;
   }

   private static String xml(Document doc) throws Exception
   {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      XMLWriter writer = new XMLWriter(out);
      doc.acceptSafe(writer);
      // out is read only after the writer is closed.
      writer.close();
      return out.toString(StandardCharsets.UTF_8);
   }

   private Document read(String text, List<Problem> problems) throws Exception
   {
      return new XMLReader(new UXMLResolver(problems),
            new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))).parse(prototype, problems);
   }

   @Test
   void savedModelReadsBackEqual() throws Exception
   {
      String saved = xml(model());
      List<Problem> problems = new ArrayList<>();
      Document doc = read(saved, problems);
      assertTrue(problems.isEmpty(), problems.toString());
      // Equal text shows that reading and writing again lose nothing.
      assertEquals(saved, xml(doc));

      Template p = (Template)doc.findTemplate("P");
      // P's children are A, B and the branch point in insertion order, so three getNext calls
      // reach the first edge, A->B.
      Edge first = (Edge)p.getFirst().getNext().getNext().getNext();
      assertEquals("A->B", first.getName());
      assertEquals(100, first.getNails().getX());
      assertEquals(-40, first.getNails().getY());
      assertFalse(first.hasFlag("controllable"));
      assertTrue(p.getFirst().hasFlag("init"));
      assertEquals("start <here> & wait", p.getFirst().getPropertyValue("comments"));
      assertEquals(new Color(0x336699), p.getFirst().getNext().getPropertyValue("color"));
      assertTrue(p.getFirst().getNext().getNext() instanceof BranchPoint);
      Query q1 = doc.getQueryList().get(0);
      assertEquals("no deadlock\nat all", q1.getComment());
      assertEquals("1", q1.getSettings().getValue("--search-order"));
      assertEquals('T', q1.getResult().getResult());
      assertEquals(1, q1.getResult().getPlots().size());
      assertEquals("E<> P1.B", doc.getQueryList().get(1).getFormula());
   }

   @Test
   void brokenFileGivesProblemWithPlace() throws Exception
   {
      List<Problem> problems = new ArrayList<>();
      XMLStreamException e = assertThrows(XMLStreamException.class,
            () -> read("<nta>\n<template>\n<name>T</name>\n<location id=\"id0\" x=\"1\"\n</template>", problems));
      assertTrue(e.getMessage().startsWith("Line 5, column 1: "), e.getMessage());

      // This input is well formed but names a missing target id9 and holds an unknown bogus
      // element.
      Document doc = read("<nta><template><location id=\"id0\"/>\n<transition><source ref=\"id0\"/><target ref=\"id9\"/></transition>"
            + "<bogus/></template></nta>", problems);
      // problems is the list the failed parse was given too, so a count of 2 also requires the
      // exception to have added nothing.
      assertEquals(2, problems.size(), problems.toString());
      assertEquals("/nta/template[1]", problems.get(0).getXPath());
      assertEquals("warning", problems.get(0).getType());
      assertEquals("/nta/template[1]/transition[1]", problems.get(1).getXPath());
      assertEquals(2, problems.get(1).getFirstLine());
      // The transition with the missing target is left out, so the location is the template's only
      // child.
      assertEquals(null, doc.getTemplates().getFirst().getNext());
   }

   @Test
   void xtaReadsBackThroughLoad(@TempDir Path dir) throws Exception
   {
      File file = dir.resolve("model.xta").toFile();
      // The assertion below expects the saved file to hold exactly what XTAWriter writes for the
      // loaded document.
      model().save(file);
      List<Problem> problems = new ArrayList<>();
      Document doc = prototype.load(file.toURI(), problems);
      assertTrue(problems.isEmpty(), problems.toString());
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      new XTAWriter(out).write(doc);
      assertEquals(Files.readString(file.toPath()), out.toString(StandardCharsets.UTF_8));
      // The branch point keeps its place as P's third child.
      assertTrue(doc.findTemplate("P").getFirst().getNext().getNext() instanceof BranchPoint);
   }

   @Test
   void defaultModelLoads() throws Exception
   {
      List<Problem> problems = new ArrayList<>();
      // Read from the classpath resource, with the same prototype used elsewhere.
      Document doc = new XMLReader(new UXMLResolver(problems),
            getClass().getResourceAsStream("/com/talvitec/resource/default.xml")).parse(prototype, problems);
      assertTrue(problems.isEmpty(), problems.toString());
      assertEquals(1, doc.getTemplateList().size());
      assertTrue(doc.getTemplates().getFirst().hasFlag("init"));
   }

   @Test
   void failedWriteLeavesOldFile(@TempDir Path dir) throws Exception
   {
      Path file = dir.resolve("model.xml");
      Files.writeString(file, "old");
      try
      {
         // The stream is never closed, so the old content stays: bytes reach the file only on
         // close, as the try-with-resources below shows.
         OutputStream out = new CachedOutputStream(file.toFile());
         out.write("new and partial".getBytes(StandardCharsets.UTF_8));
         throw new IOException("writer failed");
      }
      catch (IOException e)
      {
         assertEquals("old", Files.readString(file));
      }
      try (OutputStream out = new CachedOutputStream(file.toFile()))
      {
         out.write("new".getBytes(StandardCharsets.UTF_8));
      }
      // Closing replaces the old content with what was written.
      assertEquals("new", Files.readString(file));
   }
}

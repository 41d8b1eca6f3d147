package com.talvitec.model.io2;

import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Data2D;
import com.talvitec.model.core2.DataSet2D;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EngineSettings;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryList;
import com.talvitec.model.core2.QueryResult;
import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.Cut;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscElement;
import com.talvitec.model.core2.lsc.Message;
import com.talvitec.model.core2.lsc.Prechart;
import com.talvitec.model.core2.lsc.Update;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import lombok.SneakyThrows;

/**
 * Writes a document as a model file (XML). Entry points:
 * <pre>
 *   XMLWriter writer = new XMLWriter(out);   // throws XMLStreamException
 *   document.acceptSafe(writer);             // writes and flushes the whole document
 *   writer.close();
 * </pre>
 * Document.save(File) should write through {@code new CachedOutputStream(file)} (the old file stays
 * when writing fails) and, for a file name ending in ".xta", use {@code new XTAWriter(out).write(doc)}
 * instead. XMLReader reads the same format back.
 * <p>
 * The format, element by element:
 * <pre>
 * nta: declaration, template* (and lsc*), system, options?, queries?
 * template: name, parameter, declaration, (location | branchpoint | init | transition)*
 * location id x y color? urgent? committed?: name?, label[kind]*
 * branchpoint id x y color?
 * init ref
 * transition controllable? color?: source ref, target ref, label[kind]*, nail x y*
 * queries: query*;  query: formula, comment, options?, result?
 * result outcome timestamp?: details?, options?, plot*
 * options: option key value*
 * </pre>
 * Text properties are written only when set on the element itself and not empty; their own x, y
 * and color become attributes. Flags are attributes, written when they differ from the default.
 */
public class XMLWriter extends AbstractVisitor
{
   private final XMLStreamWriter out;
   /**
    * Current indentation level. Every start() must be matched by end() or endText() to keep it
    * balanced.
    */
   private int depth;
   /** Ids of the locations and branch points written so far. */
   private final Map<AbstractLocation, String> ids = new IdentityHashMap<>();

   public XMLWriter(OutputStream stream) throws XMLStreamException
   {
      out = XMLOutputFactory.newInstance().createXMLStreamWriter(stream, "UTF-8");
   }

   public void close() throws XMLStreamException
   {
      // Closing the XMLStreamWriter does not close the underlying stream, so the caller still owns
      // it.
      out.close();
   }

   // Layout: each element on its own line, indented by tabs; text content is written as it is.

   private void start(String tag) throws XMLStreamException
   {
      out.writeCharacters("\n" + "\t".repeat(depth));
      out.writeStartElement(tag);
      depth++;
   }

   private void empty(String tag) throws XMLStreamException
   {
      // Depth stays the same because an empty element has no end() call.
      out.writeCharacters("\n" + "\t".repeat(depth));
      out.writeEmptyElement(tag);
   }

   private void end() throws XMLStreamException
   {
      depth--;
      out.writeCharacters("\n" + "\t".repeat(depth));
      out.writeEndElement();
   }

   /**
    * No newline or indent goes before the closing tag, so the text content is read back exactly as
    * written.
    */
   private void endText() throws XMLStreamException
   {
      depth--;
      out.writeEndElement();
   }

   private void textElement(String tag, String text) throws XMLStreamException
   {
      start(tag);
      out.writeCharacters(text);
      endText();
   }

   static String formatColor(Color color)
   {
      // The alpha byte is masked off, so Color(255, 0, 0) becomes "#ff0000" and transparency is
      // not kept.
      return String.format("#%06x", color.getRGB() & 0xffffff);
   }

   /** The attributes of an element or label: position, colour and the other simple values. */
   private void writeAttributes(Element element) throws XMLStreamException
   {
      for (Property p : element.getProperties().values())
      {
         String name = p.getName();
         Object value = p.getValue();
         // Properties whose names start with "#" are never written.
         if (name.startsWith("#") || value == null)
         {
            continue;
         }
         if (value instanceof Number)
         {
            // Numbers use toString, so an Integer 120 gives "120" and a Double 120 gives "120.0".
            out.writeAttribute(name, value.toString());
         }
         else if (value instanceof Color)
         {
            out.writeAttribute(name, formatColor((Color)value));
         }
         else if (value instanceof Boolean && !name.equals("init"))
         {
            Element prototype = element.getPrototype();
            Object inherited = prototype == null ? null : prototype.getPropertyValue(name);
            if (!value.equals(inherited))
            {
               out.writeAttribute(name, value.toString());
            }
         }
      }
   }

   /**
    * The text properties of an element: "name" and those of documents and templates under their
    * own name, the others of locations and edges as labels with their kind.
    */
   private void writeTexts(Element element, boolean labels) throws XMLStreamException
   {
      // The name is written first so it precedes the labels. The loop below skips the same
      // property by identity.
      Property name = element.getLocalProperty("name");
      if (name != null && name.getValue() instanceof String && !((String)name.getValue()).isEmpty())
      {
         writeText("name", null, name);
      }
      for (Property p : element.getProperties().values())
      {
         if (p == name || p.getName().startsWith("#") || !(p.getValue() instanceof String)
               || ((String)p.getValue()).isEmpty())
         {
            continue;
         }
         if (labels)
         {
            writeText("label", p.getName(), p);
         }
         else
         {
            writeText(p.getName(), null, p);
         }
      }
   }

   private static boolean hasTexts(Element element)
   {
      for (Property p : element.getProperties().values())
      {
         if (!p.getName().startsWith("#") && p.getValue() instanceof String && !((String)p.getValue()).isEmpty())
         {
            return true;
         }
      }
      return false;
   }

   private void writeText(String tag, String kind, Property p) throws XMLStreamException
   {
      start(tag);
      if (kind != null)
      {
         out.writeAttribute("kind", kind);
      }
      writeAttributes(p);
      out.writeCharacters((String)p.getValue());
      endText();
   }

   private void writeSettings(EngineSettings settings) throws XMLStreamException
   {
      // No options element is written when there are no settings.
      if (settings == null || settings.getValues().isEmpty())
      {
         return;
      }
      start("options");
      for (Map.Entry<String, String> e : settings.getValues().entrySet())
      {
         // Entries with a null value are left out.
         if (e.getValue() != null)
         {
            empty("option");
            out.writeAttribute("key", e.getKey());
            out.writeAttribute("value", e.getValue());
         }
      }
      end();
   }

   @Override
   @SneakyThrows
   public void visitDocument(Document document)
   {
      // The declared encoding matches the UTF-8 the stream writer was created with.
      out.writeStartDocument("utf-8", "1.0");
      start("nta");
      // Declaration and system are always written, as empty elements when unset, in the fixed
      // order declaration, templates, system, options, queries.
      textElement("declaration", stringValue(document, "declaration"));
      for (Node n = document.getFirst(); n != null; n = n.getNext())
      {
         n.accept(this);
      }
      textElement("system", stringValue(document, "system"));
      writeSettings(document.getSettings());
      document.getQueryList().accept(this);
      end();
      out.writeCharacters("\n");
      out.writeEndDocument();
      out.flush();
   }

   private static String stringValue(Element element, String name)
   {
      Object value = element.getPropertyValue(name);
      return value == null ? "" : value.toString();
   }

   @Override
   @SneakyThrows
   public void visitTemplate(AbstractTemplate template)
   {
      // Every template that is not a Template is written as an LSC.
      if (!(template instanceof Template))
      {
         writeLscTemplate(template);
         return;
      }
      start("template");
      writeTexts(template, false);
      Location init = null;
      boolean initWritten = false;
      for (Node n = template.getFirst(); n != null; n = n.getNext())
      {
         // Only the first location flagged "init" counts. Its init element goes before the next
         // transition after it is found, or at the end of the template.
         if (init == null && n instanceof Location && n.hasFlag("init"))
         {
            init = (Location)n;
         }
         // The initial location is named before the first transition (or at the end).
         if (n instanceof Edge && init != null && !initWritten)
         {
            writeInit(init);
            initWritten = true;
         }
         n.accept(this);
      }
      if (init != null && !initWritten)
      {
         writeInit(init);
      }
      end();
   }

   /**
    * An LSC template: its length, texts and elements in order. Instance lines and conditions get
    * ids; the others refer to them:
    * <pre>
    * lsc length?: name, parameter, declaration, type, mode, (instance | message | condition | update | prechart)*
    * instance id x y? color?: name?, label[kind]*
    * message x? y color?: source ref?, target ref?, label[kind] (x y f)*
    * condition id x? y hot? color?: anchor ref*, label[kind]*
    * update x? y color?: anchor ref?, condition ref?, label[kind]*
    * prechart y color?: instance ref*, label[kind]*
    * </pre>
    */
   protected void writeLscTemplate(AbstractTemplate template) throws XMLStreamException
   {
      start("lsc");
      writeAttributes(template);
      writeTexts(template, false);
      Map<Node, String> lscIds = new IdentityHashMap<>();
      for (Node n = template.getFirst(); n != null; n = n.getNext())
      {
         if (n instanceof InstanceLine || n instanceof Condition)
         {
            // LSC ids are numbered per template from id0 and are all assigned before anything is
            // written, so a message or update can refer to an instance line or condition that
            // comes later.
            lscIds.put(n, "id" + lscIds.size());
         }
      }
      for (Node n = template.getFirst(); n != null; n = n.getNext())
      {
         // Cuts are never written.
         if (n instanceof LscElement && !(n instanceof Cut))
         {
            writeLscElement((LscElement)n, lscIds);
         }
      }
      end();
   }

   private void writeLscElement(LscElement element, Map<Node, String> lscIds) throws XMLStreamException
   {
      // The references, as tag and element referred to.
      List<Object[]> refs = new ArrayList<>();
      if (element instanceof Message)
      {
         refs.add(new Object[] {"source", ((Message)element).getSource()});
         refs.add(new Object[] {"target", ((Message)element).getTarget()});
      }
      for (InstanceLine line : element.getAnchors())
      {
         refs.add(new Object[] {"anchor", line});
      }
      if (element instanceof Update)
      {
         refs.add(new Object[] {"condition", ((Update)element).getAnchoredToCondition()});
      }
      if (element instanceof Prechart)
      {
         for (InstanceLine line : ((Prechart)element).getInstances())
         {
            refs.add(new Object[] {"instance", line});
         }
      }
      // References to null, or to elements without an LSC id, are dropped, which is why those refs
      // are optional in the format.
      refs.removeIf(r -> !lscIds.containsKey(r[1]));
      // An element with neither references nor texts is written as an empty tag. Its attributes
      // must still follow straight after the start tag, before any child or text.
      boolean leaf = refs.isEmpty() && !hasTexts(element);
      if (leaf)
      {
         empty(element.getXPathTag());
      }
      else
      {
         start(element.getXPathTag());
      }
      if (lscIds.containsKey(element))
      {
         out.writeAttribute("id", lscIds.get(element));
      }
      writeAttributes(element);
      if (leaf)
      {
         return;
      }
      for (Object[] r : refs)
      {
         empty((String)r[0]);
         out.writeAttribute("ref", lscIds.get(r[1]));
      }
      writeTexts(element, true);
      end();
   }

   private void writeInit(Location init) throws XMLStreamException
   {
      empty("init");
      out.writeAttribute("ref", idOf(init));
   }

   private String idOf(AbstractLocation location)
   {
      // Ids are handed out in order of first use and kept for the writer's lifetime, so they are
      // unique across the whole document. A transition may name its target before that location is
      // written. The size is read before the new entry is added, so the third distinct location
      // gets "id2".
      return ids.computeIfAbsent(location, l -> "id" + ids.size());
   }

   @Override
   @SneakyThrows
   public void visitLocation(Location location)
   {
      // A location without texts is written as an empty element.
      if (!hasTexts(location))
      {
         empty("location");
         out.writeAttribute("id", idOf(location));
         writeAttributes(location);
         return;
      }
      start("location");
      out.writeAttribute("id", idOf(location));
      writeAttributes(location);
      writeTexts(location, true);
      end();
   }

   @Override
   @SneakyThrows
   public void visitBranchPoint(BranchPoint branchPoint)
   {
      empty("branchpoint");
      out.writeAttribute("id", idOf(branchPoint));
      writeAttributes(branchPoint);
   }

   @Override
   @SneakyThrows
   public void visitEdge(Edge edge)
   {
      start("transition");
      writeAttributes(edge);
      empty("source");
      out.writeAttribute("ref", idOf(edge.getSource()));
      empty("target");
      out.writeAttribute("ref", idOf(edge.getTarget()));
      writeTexts(edge, true);
      // The edge's child nodes, its nails, come after its labels.
      for (Node n = edge.getFirst(); n != null; n = n.getNext())
      {
         n.accept(this);
      }
      end();
   }

   @Override
   @SneakyThrows
   public void visitNail(Nail nail)
   {
      empty("nail");
      writeAttributes(nail);
   }

   @Override
   @SneakyThrows
   public void visitQueries(QueryList queries)
   {
      // No queries element is written for an empty list.
      if (queries.isEmpty())
      {
         return;
      }
      start("queries");
      for (Query q : queries)
      {
         q.accept(this);
      }
      end();
   }

   @Override
   @SneakyThrows
   public void visitQuery(Query query)
   {
      start("query");
      textElement("formula", query.getFormula());
      textElement("comment", query.getComment());
      writeSettings(query.getSettings());
      query.getResult().accept(this);
      end();
   }

   static final String OUTCOMES = "TMNFE";
   static final String[] OUTCOME_NAMES = {"success", "maybe_success", "maybe_failure", "failure", "error"};

   @Override
   @SneakyThrows
   public void visitResults(QueryResult result)
   {
      // The outcome letter maps by position, so 'M' gives index 1, "maybe_success". A letter
      // outside OUTCOMES writes no result element at all.
      int outcome = OUTCOMES.indexOf(result.getResult());
      if (outcome < 0)
      {
         return;
      }
      start("result");
      out.writeAttribute("outcome", OUTCOME_NAMES[outcome]);
      if (result.getTimestamp() != null)
      {
         out.writeAttribute("timestamp", result.getTimestamp());
      }
      if (!result.getMessage().isEmpty())
      {
         textElement("details", result.getMessage());
      }
      writeSettings(result.getSettings());
      for (Object plot : result.getPlots())
      {
         writePlot((DataSet2D)plot);
      }
      end();
   }

   private void attribute(String name, String value) throws XMLStreamException
   {
      if (value != null)
      {
         out.writeAttribute(name, value);
      }
   }

   private void writePlot(DataSet2D plot) throws XMLStreamException
   {
      start("plot");
      attribute("title", plot.getTitle());
      attribute("xaxis", plot.getXLabel());
      attribute("yaxis", plot.getYLabel());
      for (Data2D data : plot)
      {
         start("series");
         attribute("title", data.getTitle());
         attribute("type", data.getType());
         if (data.getColor() != null)
         {
            out.writeAttribute("color", formatColor(data.getColor()));
         }
         StringBuilder points = new StringBuilder();
         for (Point2D.Double p : data)
         {
            // Points are "x,y" pairs separated by single spaces, so (0, 1.5) and (2, 3) give
            // "0.0,1.5 2.0,3.0".
            points.append(points.length() == 0 ? "" : " ").append(p.x).append(',').append(p.y);
         }
         out.writeCharacters(points.toString());
         // endText keeps the point list free of trailing whitespace.
         endText();
      }
      for (String comment : plot.getComments())
      {
         textElement("comment", comment);
      }
      end();
   }
}

/*
 * Parses a model file with a StAX stream reader into a new Document, element by element.
 * readDocument dispatches on each top-level tag, and each read method consumes exactly the element
 * the reader stands on when it is called. The reader in, the problem list and the current XPath
 * path are the state that every helper shares; path is reset before each child so that problems
 * name the right element. References between elements (edge ends, initial locations, LSC sources,
 * targets, anchors) are collected while reading and resolved only at the end of their template,
 * because an id may be defined after it is used. parse rewraps any XMLStreamException so that its
 * message begins with the line and column.
 */
package com.talvitec.model.io2;

import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.Data2D;
import com.talvitec.model.core2.DataSet2D;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.DocumentPrototype;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EngineSettings;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryList;
import com.talvitec.model.core2.QueryResult;
import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscElement;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.core2.lsc.Message;
import com.talvitec.model.core2.lsc.Prechart;
import com.talvitec.model.core2.lsc.Update;

import java.awt.Color;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLResolver;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads a model file (the format XMLWriter describes). Entry point:
 * <pre>
 *   Document doc = new XMLReader(new UXMLResolver(problems), in).parse(prototype, problems);
 * </pre>
 * A file that is not well-formed or not a model throws an XMLStreamException whose message gives
 * the line and column. Otherwise an unknown element, a reference to a missing location and the
 * like each add a Problem (type, XPath, line and column) to problems, and the document holds what
 * could be read.
 */
public class XMLReader
{
   /**
    * Each reader has its own factory, so the resolver and properties set in the constructor apply
    * to this reader only.
    */
   private final XMLInputFactory factory = XMLInputFactory.newInstance();
   private final InputStream stream;
   private XMLStreamReader in;
   /**
    * Set by parse, and every problem goes into it, so parse must run before any read method.
    */
   private List problems;
   /** The XPath of the element being read, for problems. */
   private String path = "/nta";

   public XMLReader(XMLResolver resolver, InputStream stream) throws XMLStreamException
   {
      this.stream = stream;
      factory.setXMLResolver(resolver);
      // Coalescing delivers adjacent text and CDATA pieces as one event.
      factory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
      factory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, Boolean.FALSE);
   }

   public Document parse(DocumentPrototype prototype, List problems) throws XMLStreamException
   {
      this.problems = problems;
      Document document = new Document(prototype);
      try
      {
         in = factory.createXMLStreamReader(stream);
         // Passes over prolog events such as the XML declaration, comments and the DOCTYPE until
         // the root start tag.
         while (in.next() != XMLStreamConstants.START_ELEMENT)
         {
         }
         if (!in.getLocalName().equals("nta"))
         {
            throw new XMLStreamException("Not a model file: the root element is <" + in.getLocalName() + ">", in.getLocation());
         }
         // If reading throws, the document is not returned and only the wrapped exception reaches
         // the caller.
         readDocument(document);
      }
      catch (XMLStreamException e)
      {
         // An exception can carry no location; line and column are then reported as 0.
         javax.xml.stream.Location l = e.getLocation();
         int line = l == null ? 0 : l.getLineNumber();
         int column = l == null ? 0 : l.getColumnNumber();
         String message = e.getMessage();
         // Everything up to and including "Message: " (9 characters) is dropped, so the location
         // is not given twice once line and column are put in front.
         int pos = message == null ? -1 : message.indexOf("Message: ");
         if (pos >= 0)
         {
            message = message.substring(pos + 9);
         }
         // The original exception is kept as the cause.
         throw new XMLStreamException("Line " + line + ", column " + column + ": " + message, e);
      }
      return document;
   }

   private void problem(String type, String message)
   {
      // The problem's span is the single point where the reader stands now, not the whole element.
      javax.xml.stream.Location l = in.getLocation();
      problems.add(new Problem(type, path, l.getLineNumber(), l.getColumnNumber(),
            l.getLineNumber(), l.getColumnNumber(), message));
   }

   /** Moves to the next child element of the current one; false at the current one's end. */
   private boolean nextChild() throws XMLStreamException
   {
      while (true)
      {
         switch (in.next())
         {
            case XMLStreamConstants.START_ELEMENT:
               return true;
            case XMLStreamConstants.END_ELEMENT:
            // END_DOCUMENT also ends the search, so the loop stops at the end of the input.
            case XMLStreamConstants.END_DOCUMENT:
               return false;
            default:
         }
      }
   }

   /** Skips the current element with everything in it. */
   private void skip() throws XMLStreamException
   {
      // Starts at depth 1 for the current start tag and stops on its matching end tag. For
      // <a><b/></a> from a, the b start gives 2, the b end 1 and the a end 0.
      for (int depth = 1; depth > 0; )
      {
         int event = in.next();
         if (event == XMLStreamConstants.START_ELEMENT)
         {
            depth++;
         }
         else if (event == XMLStreamConstants.END_ELEMENT)
         {
            depth--;
         }
      }
   }

   private void unknown() throws XMLStreamException
   {
      // Reported at the unknown start tag, before skip moves past it.
      problem("warning", "Unknown element <" + in.getLocalName() + "> ignored");
      skip();
   }

   private String attribute(String name)
   {
      return in.getAttributeValue(null, name);
   }

   /**
    * The attributes as properties of element: x and y as integers, color, true and false as
    * flags. The names in skip are read by the caller.
    */
   private void readAttributes(Element element, String... skip)
   {
      // The label lets a skipped name continue the outer attribute loop.
      next:
      for (int i = 0; i < in.getAttributeCount(); i++)
      {
         String name = in.getAttributeLocalName(i);
         String value = in.getAttributeValue(i);
         for (String s : skip)
         {
            if (s.equals(name))
            {
               continue next;
            }
         }
         try
         {
            if (name.equals("x") || name.equals("y"))
            {
               // Coordinates may be decimals and are rounded, e.g. "12.6" becomes 13.
               element.setProperty(name, (int)Math.round(Double.parseDouble(value)));
            }
            else if (name.equals("color"))
            {
               // Color.decode accepts decimal, 0x and # forms; a bad value throws
               // NumberFormatException, which is reported below.
               element.setProperty(name, Color.decode(value));
            }
            else if (value.equals("true") || value.equals("false"))
            {
               // Only these two exact strings become flags; any other spelling, such as "TRUE",
               // falls through to the warning.
               element.setProperty(name, Boolean.valueOf(value));
            }
            else
            {
               problem("warning", "Unknown attribute " + name + "=\"" + value + "\" ignored");
            }
         }
         catch (NumberFormatException e)
         {
            // A bad number is an error, but the remaining attributes are still read.
            problem("error", "Bad value of " + name + ": \"" + value + "\"");
         }
      }
   }

   /** The current element's text as property name of owner, its attributes as sub-properties. */
   private void readText(Element owner, String name, String... skip) throws XMLStreamException
   {
      // Attributes go into a scratch property first. The real property exists only after the text
      // is set, and getElementText leaves the reader on the end tag, where the attributes can no
      // longer be read.
      Property scratch = new Property(name, null);
      readAttributes(scratch, skip);
      // Leaves the reader on the end tag, and throws if the element has child elements.
      String text = in.getElementText();
      Property p = owner.setProperty(name, text);
      for (Property a : scratch.getProperties().values())
      {
         p.setProperty(a.getName(), a.getValue());
      }
   }

   private void readDocument(Document document) throws XMLStreamException
   {
      while (nextChild())
      {
         // Reset for each child, since reading a template leaves path at its last element.
         path = "/nta";
         switch (in.getLocalName())
         {
            case "declaration":
            case "system":
               readText(document, in.getLocalName());
               break;
            case "template":
               readTemplate(document);
               break;
            case "lsc":
               readLscTemplate(document);
               break;
            case "options":
               document.setProperty("settings", readSettings());
               break;
            case "queries":
               // Queries are appended to the document's own list.
               readQueries(document.getQueryList());
               break;
            default:
               unknown();
         }
      }
   }

   /** An LSC template (see XMLWriter.writeLscTemplate); references are resolved at its end. */
   protected void readLscTemplate(Document document) throws XMLStreamException
   {
      LscTemplate template = document.createLscTemplate();
      // The template is inserted first, so its XPath exists for problems reported while it is
      // read.
      document.insert(template, document.getLast());
      String templatePath = template.getXPath();
      path = templatePath;
      String length = attribute("length");
      if (length != null)
      {
         try
         {
            // trim allows spaces around the number; any other bad text is an error, and length
            // stays unset.
            template.setProperty("length", Integer.parseInt(length.trim()));
         }
         catch (NumberFormatException e)
         {
            problem("error", "Bad value of length: \"" + length + "\"");
         }
      }
      // ids maps each id to its element within this template. refs holds {element, tag, ref id,
      // line, column} for each reference and is resolved after the last child, so that forward
      // references work.
      Map<String, LscElement> ids = new HashMap<>();
      List<Object[]> refs = new ArrayList<>();
      while (nextChild())
      {
         path = templatePath;
         String tag = in.getLocalName();
         switch (tag)
         {
            case "name":
            case "parameter":
            case "declaration":
            case "type":
            case "mode":
               readText(template, tag);
               break;
            case "instance":
            case "message":
            case "condition":
            case "update":
            case "prechart":
               readLscElement(template, tag, ids, refs);
               break;
            default:
               unknown();
         }
      }
      for (Object[] r : refs)
      {
         LscElement element = (LscElement)r[0];
         String tag = (String)r[1];
         LscElement target = ids.get((String)r[2]);
         // A condition reference must name a condition and every other kind an instance line; an
         // unknown or missing id gives null, which fails instanceof as well.
         boolean ok = tag.equals("condition") ? target instanceof Condition : target instanceof InstanceLine;
         if (!ok)
         {
            // Reported at the line and column saved when the reference was read, because the
            // reader has moved on since.
            problems.add(new Problem("error", element.getXPath(), (Integer)r[3], (Integer)r[4], (Integer)r[3],
                  (Integer)r[4], "Reference " + r[2] + " of <" + tag + "> not found"));
            // Only the reference is dropped; the element stays in the chart.
            continue;
         }
         switch (tag)
         {
            case "source":
               ((Message)element).setSource((InstanceLine)target);
               break;
            case "target":
               ((Message)element).setTarget((InstanceLine)target);
               break;
            case "anchor":
               // Anchors are appended directly to the element's list, in the order their
               // references appear in the file.
               element.getAnchors().add((InstanceLine)target);
               break;
            case "condition":
               ((Update)element).setAnchoredToCondition((Condition)target);
               break;
            // Only "instance" reaches this case, the one recorded tag left; Prechart.add ignores a
            // line already present.
            default:
               ((Prechart)element).add((InstanceLine)target);
         }
      }
   }

   private void readLscElement(LscTemplate template, String tag, Map<String, LscElement> ids, List<Object[]> refs)
         throws XMLStreamException
   {
      LscElement element;
      switch (tag)
      {
         case "instance":
            element = template.createInstanceLine();
            break;
         case "message":
            element = template.createMessage();
            break;
         case "condition":
            element = template.createCondition();
            break;
         case "update":
            element = template.createUpdate();
            break;
         // Callers pass only the five LSC tags, so anything else here is "prechart".
         default:
            element = template.createPrechart();
      }
      // Appended at the end, so elements keep their file order in the chart.
      template.insert(element, template.getLast());
      path = element.getXPath();
      String id = attribute("id");
      if (id != null)
      {
         // A duplicate id is reported but still takes the id over, so later references resolve to
         // the last element that has it.
         if (ids.containsKey(id))
         {
            problem("error", "Duplicate id " + id);
         }
         ids.put(id, element);
      }
      // id is skipped because it does not become a property.
      readAttributes(element, "id");
      while (nextChild())
      {
         String child = in.getLocalName();
         switch (child)
         {
            case "source":
            case "target":
            case "anchor":
            case "condition":
            case "instance":
            {
               // The location is taken at the child's start tag, before skip moves on.
               javax.xml.stream.Location l = in.getLocation();
               // A missing ref gives null; ids.get(null) then yields null, and the reference is
               // reported as not found.
               refs.add(new Object[] {element, child, attribute("ref"), l.getLineNumber(), l.getColumnNumber()});
               skip();
               break;
            }
            case "label":
            {
               // A message label also keeps its place between source and target.
               String kind = attribute("kind");
               // f must be read now, since readText moves past the start tag.
               String f = attribute("f");
               if (kind == null)
               {
                  // A label without kind is reported and skipped whole.
                  unknown();
                  break;
               }
               // kind and f are skip names so they do not become sub-properties of the label.
               readText(element, kind, "kind", "f");
               if (f != null)
               {
                  try
                  {
                     // Stored as a Float on the label property that readText has just created.
                     element.getLocalProperty(kind).setProperty("f", Float.parseFloat(f));
                  }
                  catch (NumberFormatException e)
                  {
                     problem("error", "Bad value of f: \"" + f + "\"");
                  }
               }
               break;
            }
            default:
               // Other children go to readLabel, which reads a name and warns about and skips
               // anything else.
               readLabel(element);
         }
      }
   }

   /** An edge read, with the ids of its ends and the place to report them at. */
   private static final class PendingEdge
   {
      Edge edge;
      String source;
      String target;
      /**
       * Line and column of the transition's start tag, for problems about its ends.
       */
      int line;
      int column;
   }

   private void readTemplate(Document document) throws XMLStreamException
   {
      Template template = document.createTemplate();
      document.insert(template, document.getLast());
      String templatePath = template.getXPath();
      // Location ids are local to this template.
      Map<String, AbstractLocation> ids = new HashMap<>();
      List<PendingEdge> edges = new ArrayList<>();
      // Each entry is {ref id, line, column} of one init element.
      List<Object[]> inits = new ArrayList<>();
      while (nextChild())
      {
         path = templatePath;
         String tag = in.getLocalName();
         switch (tag)
         {
            case "name":
            case "parameter":
            case "declaration":
               readText(template, tag);
               break;
            case "location":
            case "branchpoint":
            {
               AbstractLocation location = tag.equals("location") ? template.createLocation() : template.createBranchPoint();
               template.insert(location, template.getLast());
               path = location.getXPath();
               String id = attribute("id");
               // A location without an id, or with a duplicate one, stays in the template but
               // cannot be referenced; the first location with an id keeps it.
               if (id == null || ids.containsKey(id))
               {
                  problem("error", id == null ? "Location without id" : "Duplicate id " + id);
               }
               else
               {
                  ids.put(id, location);
               }
               readAttributes(location, "id");
               // Every child of a location is read as a label.
               while (nextChild())
               {
                  readLabel(location);
               }
               break;
            }
            case "init":
            {
               javax.xml.stream.Location l = in.getLocation();
               inits.add(new Object[] {attribute("ref"), l.getLineNumber(), l.getColumnNumber()});
               skip();
               break;
            }
            case "transition":
               edges.add(readEdge(template));
               break;
            default:
               unknown();
         }
      }
      // Reset because the last child left path at a location or edge.
      path = templatePath;
      for (Object[] init : inits)
      {
         AbstractLocation location = ids.get((String)init[0]);
         // Only a Location can be initial; an id that names a branch point fails this test and is
         // reported as not found.
         if (location instanceof Location)
         {
            location.setProperty("init", Boolean.TRUE);
         }
         else
         {
            problems.add(new Problem("error", templatePath, (Integer)init[1], (Integer)init[2],
                  (Integer)init[1], (Integer)init[2], "Initial location " + init[0] + " not found"));
         }
      }
      for (PendingEdge e : edges)
      {
         AbstractLocation source = ids.get(e.source);
         AbstractLocation target = ids.get(e.target);
         if (source == null || target == null)
         {
            // The XPath is taken before removal, while the edge still has its place.
            String edgePath = e.edge.getXPath();
            template.remove(e.edge);
            // Source is checked first, so when both ends are missing only the source is named.
            problems.add(new Problem("error", edgePath, e.line, e.column, e.line, e.column,
                  "Transition " + (source == null ? "source " + e.source : "target " + e.target) + " not found; transition dropped"));
            continue;
         }
         e.edge.setSource(source);
         e.edge.setTarget(target);
      }
   }

   /** A name or label[@kind] of a location or edge. */
   private void readLabel(Element owner) throws XMLStreamException
   {
      if (in.getLocalName().equals("name"))
      {
         readText(owner, "name");
      }
      else if (in.getLocalName().equals("label") && attribute("kind") != null)
      {
         // The kind attribute names the property, e.g. kind="guard" sets the property guard.
         readText(owner, attribute("kind"), "kind");
      }
      else
      {
         unknown();
      }
   }

   private PendingEdge readEdge(Template template) throws XMLStreamException
   {
      PendingEdge pending = new PendingEdge();
      // Taken at the start tag, before any child is read.
      javax.xml.stream.Location l = in.getLocation();
      pending.line = l.getLineNumber();
      pending.column = l.getColumnNumber();
      Edge edge = template.createEdge();
      template.insert(edge, template.getLast());
      pending.edge = edge;
      path = edge.getXPath();
      // No skip names are given, so all attributes of the transition become properties.
      readAttributes(edge);
      while (nextChild())
      {
         switch (in.getLocalName())
         {
            case "source":
               // A missing ref leaves this end null, so the edge is dropped when it is resolved.
               pending.source = attribute("ref");
               skip();
               break;
            case "target":
               pending.target = attribute("ref");
               skip();
               break;
            case "nail":
            {
               // The nail's attributes are read while the reader is still on its start tag; skip
               // then moves past the element.
               Nail nail = edge.createNail();
               readAttributes(nail);
               edge.insert(nail, edge.getLast());
               skip();
               break;
            }
            default:
               readLabel(edge);
         }
      }
      return pending;
   }

   private EngineSettings readSettings() throws XMLStreamException
   {
      EngineSettings settings = new EngineSettings(null);
      while (nextChild())
      {
         if (in.getLocalName().equals("option") && attribute("key") != null)
         {
            // A missing value attribute passes null as the value.
            settings.setValue(attribute("key"), attribute("value"));
            skip();
         }
         else
         {
            unknown();
         }
      }
      return settings;
   }

   private void readQueries(QueryList queries) throws XMLStreamException
   {
      while (nextChild())
      {
         // The index is the number of queries read so far plus one, which is the position the next
         // query will take; unknown children leave the count unchanged.
         path = "/nta/queries/query[" + (queries.size() + 1) + "]";
         if (in.getLocalName().equals("query"))
         {
            readQuery(queries);
         }
         else
         {
            unknown();
         }
      }
   }

   private void readQuery(QueryList queries) throws XMLStreamException
   {
      // A missing formula or comment child leaves an empty string.
      String formula = "";
      String comment = "";
      EngineSettings settings = null;
      QueryResult result = null;
      while (nextChild())
      {
         switch (in.getLocalName())
         {
            case "formula":
               formula = in.getElementText();
               break;
            case "comment":
               comment = in.getElementText();
               break;
            case "options":
               settings = readSettings();
               break;
            case "result":
               result = readResult();
               break;
            default:
               unknown();
         }
      }
      Query query = new Query(formula, comment);
      if (settings != null)
      {
         query.setSettings(settings);
      }
      queries.add(query);
      if (result != null)
      {
         query.setResult(result);
      }
   }

   private QueryResult readResult() throws XMLStreamException
   {
      String outcome = attribute("outcome");
      int index = -1;
      // The matching index also picks the outcome character in XMLWriter.OUTCOMES.
      for (int i = 0; i < XMLWriter.OUTCOME_NAMES.length; i++)
      {
         if (XMLWriter.OUTCOME_NAMES[i].equals(outcome))
         {
            index = i;
         }
      }
      if (index < 0)
      {
         problem("warning", "Unknown result outcome \"" + outcome + "\"");
      }
      // An unknown outcome, or a missing one (null never equals a name), gives the blank
      // character.
      QueryResult result = new QueryResult(index < 0 ? ' ' : XMLWriter.OUTCOMES.charAt(index), "");
      result.setTimestamp(attribute("timestamp"));
      while (nextChild())
      {
         switch (in.getLocalName())
         {
            case "details":
               result.setMessage(in.getElementText());
               break;
            case "options":
               result.setSettings(readSettings());
               break;
            case "plot":
               result.addPlot(readPlot());
               break;
            default:
               unknown();
         }
      }
      return result;
   }

   private DataSet2D readPlot() throws XMLStreamException
   {
      DataSet2D plot = new DataSet2D(attribute("title"), attribute("xaxis"), attribute("yaxis"));
      while (nextChild())
      {
         switch (in.getLocalName())
         {
            case "series":
            {
               String title = attribute("title");
               String type = attribute("type");
               String color = attribute("color");
               // Read before the try, since getElementText moves past the start tag.
               String points = in.getElementText();
               try
               {
                  Data2D data = plot.addData(title, type, color == null ? null : Color.decode(color));
                  // Points are whitespace-separated x,y pairs, e.g. "0,1.5 2,3" gives (0, 1.5) and
                  // (2, 3). A token with no comma after its first character, such as the empty
                  // token from empty text, is skipped.
                  for (String point : points.trim().split("\\s+"))
                  {
                     int comma = point.indexOf(',');
                     if (comma > 0)
                     {
                        data.addSample(Double.parseDouble(point.substring(0, comma)), Double.parseDouble(point.substring(comma + 1)));
                     }
                  }
               }
               catch (NumberFormatException e)
               {
                  // A bad number ends this series, but samples added before it stay in the plot.
                  problem("error", "Bad plot data: " + e.getMessage());
               }
               break;
            }
            case "comment":
               plot.addComment(in.getElementText());
               break;
            default:
               unknown();
         }
      }
      return plot;
   }
}

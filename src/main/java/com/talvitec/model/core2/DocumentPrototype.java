package com.talvitec.model.core2;

import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.io2.UXMLResolver;
import com.talvitec.model.io2.XMLReader;
import com.talvitec.model.io2.XTAReader;

import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.stream.XMLStreamException;

/**
 * The prototype of documents: the default value of every property, and under "#template",
 * "#location", "#branchpoint", "#edge" and "#nail" the prototypes of the elements. Listeners
 * added here hear the changes of every document made from it.
 */
public class DocumentPrototype extends Element
{
   /** The font of declarations and labels. */
   public static Font FONT = new Font(Font.MONOSPACED, Font.PLAIN, 14);

   public DocumentPrototype()
   {
      // The document prototype has no prototype of its own, so property lookups end here.
      super(null);
      define("#name", "");
      text(this, "declaration", "Declarations");
      text(this, "system", "System declarations");

      // The element prototypes hang under "#" names, which Element.changed never counts as
      // modifications.
      define("#lscTemplate", LscTemplate.createPrototype());
      Element template = new Element(null);
      define("#template", template);
      // A template's tree label points at its "name" property, where text() points captioned
      // properties at "#tree.caption".
      template.define("#tree.label", "name");
      text(template, "name", null);
      text(template, "parameter", null);
      text(template, "declaration", "Declarations");

      Element location = new Element(null);
      // The location prototype sits under the template prototype, so a location's key "#location"
      // is found through its template's prototype chain.
      template.define("#location", location);
      position(location);
      for (String label : new String[] {"name", "invariant", "exponentialrate", "comments", "testcodeEnter", "testcodeExit"})
      {
         label(location, label);
      }
      location.define("init", Boolean.FALSE);
      location.define("urgent", Boolean.FALSE);
      location.define("committed", Boolean.FALSE);

      Element branchPoint = new Element(null);
      template.define("#branchpoint", branchPoint);
      position(branchPoint);

      Element edge = new Element(null);
      template.define("#edge", edge);
      // Colours are copied from ModelColors.current when the prototype is built, so switching
      // themes later leaves this prototype's defaults as they were.
      edge.define("color", ModelColors.current.foreground);
      for (String label : new String[] {"select", "guard", "synchronisation", "assignment", "probability", "comments", "testcode"})
      {
         label(edge, label);
      }
      edge.define("controllable", Boolean.TRUE);

      Element nail = new Element(null);
      // The nail prototype sits under the edge prototype, where Edge.createNail looks it up
      // through the edge's own prototype chain.
      edge.define("#nail", nail);
      position(nail);
   }

   /**
    * Locations, branch points and nails all start at 0, 0 in the fill colour.
    */
   private static void position(Element e)
   {
      e.define("x", 0);
      e.define("y", 0);
      e.define("color", ModelColors.current.fill);
   }

   /** A text property as the editors show it: errors, search hits, a tree entry when captioned. */
   private static Property text(Element owner, String name, String caption)
   {
      Property p = owner.define(name, "");
      p.define("#errors", null);
      // The default is a shared immutable list, so occurrences must be set as a new value, never
      // added to it.
      p.define("#findOccurrences", Collections.EMPTY_LIST);
      if (caption != null)
      {
         p.define("#tree.label", "#tree.caption");
         p.define("#tree.caption", caption);
      }
      return p;
   }

   /** A label of a location or edge: text with a position and a colour. */
   private static void label(Element owner, String name)
   {
      Property p = text(owner, name, null);
      // Label positions start null, which getX and getY read as 0.
      p.define("x", null);
      p.define("y", null);
      p.define("color", ModelColors.current.foreground);
      p.define("font", new Font(Font.SANS_SERIF, Font.PLAIN, 12));
   }

   public Document load(URI uri) throws IOException
   {
      // The problems found while reading are collected and then dropped.
      return load(uri, new ArrayList());
   }

   /**
    * Reads a model file, as text when its name ends in ".xta" or ".ta", else as XML; the problems
    * found on the way are added to problems. A file that is no model throws.
    */
   public Document load(URI uri, List problems) throws IOException
   {
      // The stream is closed after parsing, whether it succeeds or throws.
      try (InputStream in = uri.toURL().openStream())
      {
         // String.valueOf turns a null path into "null", which matches neither suffix, so such a
         // URI is read as XML.
         String name = String.valueOf(uri.getPath()).toLowerCase();
         if (name.endsWith(".xta") || name.endsWith(".ta"))
         {
            return new XTAReader(in).parse(this, problems);
         }
         return new XMLReader(new UXMLResolver(problems), in).parse(this, problems);
      }
      catch (XMLStreamException e)
      {
         // Stream errors are wrapped so callers need to handle only IOException.
         throw new IOException(e.getMessage(), e);
      }
   }
}

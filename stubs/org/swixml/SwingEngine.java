// Stand-in for SwiXML's SwingEngine (not served with a W3C-DOM API): builds Swing views from XML.
package org.swixml;

import java.awt.Component;
import java.awt.Container;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Renders a view found on the class path into new components, or inserts it into a given
 * container. Components with an id are put into the client's field of that name and can be found
 * later with find.
 */
public class SwingEngine
{
   private static Locale defaultLocale = Locale.getDefault();

   private final Object client;
   private final TagLibrary taglib = new TagLibrary();
   private final Localizer localizer;
   final Map<String, Object> idMap = new HashMap<>();

   public SwingEngine()
   {
      this(null);
   }

   public SwingEngine(Object client)
   {
      this.client = client;
      localizer = new Localizer(defaultLocale,
         (client != null ? client.getClass() : SwingEngine.class).getClassLoader());
   }

   public static boolean isMacOSX()
   {
      return System.getProperty("os.name", "").startsWith("Mac OS X");
   }

   /**
    * The locale of the bundles of engines created from now on.
    */
   public static void setDefaultLocale(Locale locale)
   {
      defaultLocale = locale;
   }

   public TagLibrary getTaglib()
   {
      return taglib;
   }

   Object getClient()
   {
      return client;
   }

   Localizer getLocalizer()
   {
      return localizer;
   }

   /**
    * The component built from the view's root element.
    */
   public Container render(String resource) throws Exception
   {
      return (Container) new Parser(this).parse(load(resource), null);
   }

   public void insert(String resource, Container container) throws Exception
   {
      insert(load(resource), container);
   }

   /**
    * The root element's attributes are applied to the container and its children are added to it.
    */
   public void insert(Document document, Container container)
   {
      new Parser(this).parse(document, container);
   }

   /**
    * The component with this id, or null.
    */
   public Component find(String id)
   {
      Object found = idMap.get(id);
      return found instanceof Component ? (Component) found : null;
   }

   private Document load(String resource) throws Exception
   {
      URL url = localizer.getClassLoader().getResource(resource);
      if (url == null)
         throw new FileNotFoundException("View not found on the class path: " + resource);
      try (InputStream in = url.openStream())
      {
         return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in, url.toString());
      }
   }
}

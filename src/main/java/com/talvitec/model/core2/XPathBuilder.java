/*
 * Both directions walk the same parent chain. getXPath climbs from the element to the root through
 * parent links and writes the steps root first. resolve starts at the document and follows the
 * steps downwards, so a path built here leads back to its element.
 */
package com.talvitec.model.core2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * XPaths of the model file for elements, e.g. "/nta/template[1]/location[2]/label[@kind='invariant']",
 * "/nta/template[1]/declaration", "/nta/system", "/nta/queries/query[3]/formula". The engine
 * reports problems at such paths, and Document.resolveXPath finds the element again.
 */
public class XPathBuilder
{
   private static final Pattern STEP = Pattern.compile("([^\\[]+)(?:\\[(?:(\\d+)|@kind='([^']*)')\\])?");

   public String getXPath(Element element)
   {
      StringBuilder path = new StringBuilder();
      append(path, element);
      return path.toString();
   }

   public String getXPath(Property property)
   {
      return getXPath((Element)property);
   }

   private static void append(StringBuilder path, Element e)
   {
      // Recursing before appending puts the ancestors' steps first.
      if (e.getParent() != null)
      {
         append(path, e.getParent());
      }
      path.append('/').append(e.getXPathTag());
      // The document and the query list get no index, and resolve reaches them as "/nta" and
      // through the "queries" step.
      if (e instanceof Node && !(e instanceof Document) && !(e instanceof QueryList))
      {
         path.append('[').append(((Node)e).getIndex()).append(']');
      }
   }

   /** The element at xpath under document, or null. */
   static Element resolve(Document document, String xpath)
   {
      if (xpath == null || !xpath.startsWith("/nta"))
      {
         return null;
      }
      Element e = document;
      // This drops "/nta", four characters, so exactly "/nta" resolves to the document itself.
      String rest = xpath.substring(4);
      if (rest.isEmpty())
      {
         return e;
      }
      for (String step : rest.substring(1).split("/"))
      {
         Matcher m = STEP.matcher(step);
         if (e == null || !m.matches())
         {
            return null;
         }
         String tag = m.group(1);
         if (m.group(2) != null)
         {
            int index = Integer.parseInt(m.group(2));
            Element found = null;
            // This counts down over the children with a matching tag, so index 2 picks the second.
            // An index of 0, or one past their count, leaves found null and ends the walk at the
            // next step.
            for (Node n = e.first; n != null && found == null; n = n.next)
            {
               if (n.getXPathTag().equals(tag) && --index == 0)
               {
                  found = n;
               }
            }
            e = found;
         }
         else if (tag.equals("queries") && e instanceof Document)
         {
            e = ((Document)e).getQueryList();
         }
         else
         {
            // The kind names the property when there is one, otherwise the tag does, as in
            // "declaration".
            String name = m.group(3) != null ? m.group(3) : tag;
            e = e.getLocalProperty(name);
         }
      }
      return e;
   }
}

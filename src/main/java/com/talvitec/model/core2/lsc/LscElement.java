package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** An element of a live sequence chart; its prototype is an element of the same class. */
public class LscElement extends Node
{
   private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);

   public LscElement(Element prototype)
   {
      super(prototype);
   }

   /** The instance lines the element is anchored to; elements without anchors have none. */
   public ArrayList<InstanceLine> getAnchors()
   {
      return new ArrayList<>();
   }

   /** The text property the element shows, or null. */
   public Property getLabel()
   {
      return null;
   }

   /** Hot conditions must hold; cold ones only end the chart when they do not. */
   public boolean isHot()
   {
      return hasFlag("hot");
   }

   /** The width of the widest line of text; without a Graphics a default rendering is measured. */
   public static int getWidth(String text, Font font, Graphics g)
   {
      FontRenderContext context = g instanceof Graphics2D ? ((Graphics2D)g).getFontRenderContext() : CONTEXT;
      double width = 0;
      for (String line : text.split("\n"))
      {
         width = Math.max(width, font.getStringBounds(line, context).getWidth());
      }
      return (int)Math.ceil(width);
   }

   /** The colour moved towards white by fraction (0 keeps it, 1 gives white). */
   public static Color lighter(Color color, float fraction)
   {
      return new Color(towardsWhite(color.getRed(), fraction), towardsWhite(color.getGreen(), fraction),
         towardsWhite(color.getBlue(), fraction), color.getAlpha());
   }

   private static int towardsWhite(int value, float fraction)
   {
      return Math.min(255, Math.round(value + (255 - value) * fraction));
   }

   /** The listeners of the element and of its prototypes, which hear its events. */
   protected final List<EventListener> getAllListeners()
   {
      List<EventListener> all = new ArrayList<>();
      for (Element e = this; e instanceof LscElement; e = e.getPrototype())
      {
         all.addAll(((LscElement)e).listeners);
      }
      return all;
   }

   /**
    * A new element belongs to its chart before it is inserted: the tools set its place first,
    * and the renderers look up the chart of every element whose place changes.
    */
   void setTemplate(LscTemplate template)
   {
      parent = template;
   }

   /** After a template is copied: points references to other nodes at their copies. */
   void relinkCopies(Map<Node, Node> copies)
   {
   }

   @SuppressWarnings("unchecked")
   static <T> T copyOf(Map<Node, Node> copies, T node)
   {
      return copies.containsKey(node) ? (T)copies.get(node) : node;
   }

   @Override
   public Object clone()
   {
      try
      {
         return super.clone();
      }
      catch (RuntimeException e)
      {
         throw e;
      }
      catch (Exception e)
      {
         throw new IllegalStateException(e);
      }
   }
}

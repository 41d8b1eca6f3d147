package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.ModelColors;
import com.talvitec.model.core2.Property;

import java.awt.Color;
import java.awt.Font;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * A live sequence chart: instance lines, messages, conditions, updates and a prechart, drawn
 * down to "length". Its prototype is the document prototype's "#lscTemplate", which holds the
 * prototypes of the elements under "#instance", "#message", "#condition", "#update" and
 * "#prechart".
 */
public class LscTemplate extends AbstractTemplate
{
   public LscTemplate(Element prototype)
   {
      super(prototype);
   }

   public Integer getLength()
   {
      return (Integer)getPropertyValue("length");
   }

   public InstanceLine createInstanceLine()
   {
      return created(new InstanceLine((Element)getPropertyValue("#instance")));
   }

   public Message createMessage()
   {
      return created(new Message((Element)getPropertyValue("#message")));
   }

   public Condition createCondition()
   {
      return created(new Condition((Element)getPropertyValue("#condition")));
   }

   public Update createUpdate()
   {
      return created(new Update((Element)getPropertyValue("#update")));
   }

   public Prechart createPrechart()
   {
      return created(new Prechart((Element)getPropertyValue("#prechart")));
   }

   private <T extends LscElement> T created(T element)
   {
      element.setTemplate(this);
      return element;
   }

   @Override
   public String getXPathTag()
   {
      return "lsc";
   }

   @Override
   protected String getPrototypeKey()
   {
      return "#lscTemplate";
   }

   /** The copy's messages, anchors, precharts and updates point at the copied elements. */
   @Override
   public Object clone() throws CloneNotSupportedException
   {
      LscTemplate copy = (LscTemplate)super.clone();
      Map<Node, Node> copies = new IdentityHashMap<>();
      for (Node n = getFirst(), c = copy.getFirst(); n != null; n = n.getNext(), c = c.getNext())
      {
         copies.put(n, c);
      }
      for (Node c = copy.getFirst(); c != null; c = c.getNext())
      {
         if (c instanceof LscElement)
         {
            ((LscElement)c).relinkCopies(copies);
         }
      }
      return copy;
   }

   /** The font of the texts in charts. */
   private static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 12);

   /** Builds the prototype of LSC templates, the document prototype's "#lscTemplate". */
   public static Element createPrototype()
   {
      Element template = new Element(null);
      define(template, "#tree.label", "name");
      text(template, "name");
      text(template, "parameter");
      Property declaration = text(template, "declaration");
      define(declaration, "#tree.label", "#tree.caption");
      define(declaration, "#tree.caption", "Declarations");
      define(template, "length", 210);

      InstanceLine instance = new InstanceLine(null);
      define(template, "#instance", instance);
      position(instance);
      // The renderers draw with the element's colour (the name box of a line); conditions
      // without one are drawn hot or cold.
      define(instance, "color", Color.WHITE);
      label(instance, "name");
      text(instance, "comments");

      Message message = new Message(null);
      define(template, "#message", message);
      position(message);
      define(message, "color", Color.BLACK);
      Property label = label(message, "message");
      define(label, "y", -18);
      define(label, "f", 10.0F);
      text(message, "comments");

      Condition condition = new Condition(null);
      define(template, "#condition", condition);
      position(condition);
      label(condition, "condition");
      define(condition, "hot", Boolean.FALSE);
      text(condition, "comments");

      Update update = new Update(null);
      define(template, "#update", update);
      position(update);
      define(update, "color", Color.BLACK);
      label(update, "update");
      text(update, "comments");

      Prechart prechart = new Prechart(null);
      define(template, "#prechart", prechart);
      position(prechart);
      define(prechart, "color", Color.BLACK);
      text(prechart, "comments");
      return template;
   }

   /** Adds a property to a prototype; a null value is kept as a property that listeners can use. */
   private static Property define(Element owner, String name, Object value)
   {
      Property p = owner.setProperty(name, value == null ? Boolean.FALSE : value);
      if (value == null)
      {
         p.setValue(null);
      }
      return p;
   }

   private static void position(Element e)
   {
      define(e, "x", 0);
      define(e, "y", 0);
      define(e, "color", null);
   }

   /** A text as the editors show it, with its errors and search hits. */
   private static Property text(Element owner, String name)
   {
      Property p = define(owner, name, "");
      define(p, "#errors", null);
      define(p, "#findOccurrences", Collections.EMPTY_LIST);
      return p;
   }

   /** A text drawn in the chart, with its place, colour and font. */
   private static Property label(Element owner, String name)
   {
      Property p = text(owner, name);
      define(p, "x", 0);
      define(p, "y", 0);
      define(p, "color", ModelColors.current.foreground);
      define(p, "font", FONT);
      return p;
   }
}

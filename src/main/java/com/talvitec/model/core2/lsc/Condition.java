package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Visitor;

import java.awt.Font;

/** A condition on one or more instance lines: an expression, hot or cold. */
public class Condition extends AnchoredElement
{
   public Condition(Element prototype)
   {
      super(prototype);
   }

   @Override
   public Property getLabel()
   {
      return getProperty("condition");
   }

   /** The width of the box: the text plus a margin, at least the span of the anchors plus 20. */
   public int getWidth()
   {
      int text = Math.max(30, getWidth(getLabelValue(), (Font)getLabel().getPropertyValue("font"), null));
      int left = Integer.MAX_VALUE;
      int right = Integer.MIN_VALUE;
      for (InstanceLine line : anchors)
      {
         int x = line == null ? getX() : line.getX();
         left = Math.min(left, x);
         right = Math.max(right, x);
      }
      int span = anchors.isEmpty() ? 0 : right - left;
      return Math.max(text + 10, span + 20);
   }

   @Override
   public void accept(Visitor visitor)
   {
      visitor.visitCondition(this);
   }

   @Override
   public String getXPathTag()
   {
      return "condition";
   }

   @Override
   protected String getPrototypeKey()
   {
      return "#condition";
   }
}

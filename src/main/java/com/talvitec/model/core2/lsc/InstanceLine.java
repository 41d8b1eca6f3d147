package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Visitor;

/** The life line of one instance: a named head at the top, drawn down to the chart's length. */
public class InstanceLine extends LscElement
{
   public InstanceLine(Element prototype)
   {
      super(prototype);
   }

   /** The length of the chart the line belongs to, null outside a chart. */
   public Integer getLength()
   {
      Element template = getTemplate();
      return template == null ? null : (Integer)template.getPropertyValue("length");
   }

   /** The y of the foot below the line, where dragging changes the length. */
   public int getYFoot()
   {
      Integer length = getLength();
      return (length == null ? 210 : length) + 12;
   }

   @Override
   public Property getLabel()
   {
      return getProperty("name");
   }

   @Override
   public void accept(Visitor visitor)
   {
      visitor.visitInstanceLine(this);
   }

   @Override
   public String getXPathTag()
   {
      return "instance";
   }

   @Override
   protected String getPrototypeKey()
   {
      return "#instance";
   }
}

package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Visitor;

import java.util.Map;

/**
 * An assignment on one instance line. An update may belong to a condition: it is then drawn
 * below the condition, on one of the condition's lines.
 */
public class Update extends AnchoredElement
{
   public Condition anchoredToCondition;

   public Update(Element prototype)
   {
      super(prototype);
   }

   public Condition getAnchoredToCondition()
   {
      return anchoredToCondition;
   }

   public void setAnchoredToCondition(Condition condition)
   {
      anchoredToCondition = condition;
   }

   /** Makes line the only anchor. */
   public void setAnchor(InstanceLine line)
   {
      // With no anchor yet, the line is added. Otherwise the anchors after the first are dropped
      // one at a time and the first is replaced, so in both cases the list ends holding line
      // alone.
      if (anchors.isEmpty())
      {
         addAnchor(0, line);
      }
      else
      {
         while (anchors.size() > 1)
         {
            removeAnchor(1);
         }
         replaceAnchor(0, line);
      }
   }

   /** Takes the update out of its chart. */
   public void remove()
   {
      // Removes the update through its parent, so the update must be in a chart.
      getParent().remove(this);
   }

   @Override
   public Property getLabel()
   {
      return getProperty("update");
   }

   @Override
   public void accept(Visitor visitor)
   {
      visitor.visitUpdate(this);
   }

   @Override
   public String getXPathTag()
   {
      return "update";
   }

   @Override
   protected String getPrototypeKey()
   {
      return "#update";
   }

   @Override
   void relinkCopies(Map<Node, Node> copies)
   {
      // The superclass relinks the anchors. The condition is relinked here, so a copied update
      // points at the copied condition and not at the original one.
      super.relinkCopies(copies);
      anchoredToCondition = copyOf(copies, anchoredToCondition);
   }
}

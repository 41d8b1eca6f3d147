package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Visitor;

import java.util.ArrayList;
import java.util.Map;

/**
 * The part of the chart that must have happened before the rest must: a box over its instance
 * lines from the top of the chart down to y.
 */
public class Prechart extends LscElement
{
   protected ArrayList<InstanceLine> instances = new ArrayList<>();

   public Prechart(Element prototype)
   {
      super(prototype);
   }

   /** The instance lines the prechart spans; the list is the prechart's own. */
   public ArrayList<InstanceLine> getInstances()
   {
      return instances;
   }

   /**
    * A line already spanned is not added again, so the list holds each line once even when a file
    * names it twice.
    */
   public void add(InstanceLine line)
   {
      if (!instances.contains(line))
      {
         instances.add(line);
      }
   }

   public void remove(InstanceLine line)
   {
      instances.remove(line);
   }

   @Override
   public void accept(Visitor visitor)
   {
      visitor.visitPrechart(this);
   }

   @Override
   public String getXPathTag()
   {
      return "prechart";
   }

   @Override
   protected String getPrototypeKey()
   {
      return "#prechart";
   }

   @Override
   void relinkCopies(Map<Node, Node> copies)
   {
      // Entries are replaced in place, so the lines keep their order after a copy.
      instances.replaceAll(line -> copyOf(copies, line));
   }

   @Override
   public Object clone()
   {
      Prechart copy = (Prechart)super.clone();
      // The list is copied, so the clone and the original can gain and lose lines apart from each
      // other. relinkCopies then swaps the entries of the copy.
      copy.instances = new ArrayList<>(instances);
      return copy;
   }
}

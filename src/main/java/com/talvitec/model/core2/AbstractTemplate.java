package com.talvitec.model.core2;

import java.util.IdentityHashMap;
import java.util.Map;

/** A template of the document: its nodes are the graph (or chart) elements. */
public abstract class AbstractTemplate extends Node
{
   public AbstractTemplate(Element prototype)
   {
      super(prototype);
   }

   @Override
   public void accept(Visitor visitor)
   {
      visitor.visitTemplate(this);
   }

   @Override
   public String getXPathTag()
   {
      return "template";
   }

   @Override
   protected String getPrototypeKey()
   {
      return "#template";
   }

   /** The copy's edges are pointed at the copied locations. */
   @Override
   public Object clone() throws CloneNotSupportedException
   {
      AbstractTemplate copy = (AbstractTemplate)super.clone();
      // Keyed by identity, so two nodes that compare equal still map to their own copies.
      Map<Node, Node> copies = new IdentityHashMap<>();
      // Relies on the copy holding its nodes in the same order, so walking both lists in step
      // pairs each node with its copy.
      for (Node n = first, c = copy.first; n != null; n = n.next, c = c.next)
      {
         copies.put(n, c);
      }
      for (Node c = copy.first; c != null; c = c.next)
      {
         // Relinking waits until every pair is known, because an edge may refer to a location that
         // comes later in the list.
         c.relink(copies);
      }
      return copy;
   }
}

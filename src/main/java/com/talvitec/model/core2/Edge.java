/*
 * Keeps an edge's two end locations, with its nails as child nodes. Setting either end counts a
 * document change and then calls the matching listener method on the edge and on every prototype
 * up its chain, giving the old and new end. relink points the ends at their copies after a subtree
 * is cloned.
 */
package com.talvitec.model.core2;

import java.util.ArrayList;
import java.util.Map;

/** A transition from a source to a target location; its child nodes are the nails. */
public class Edge extends Node
{
   protected AbstractLocation source;
   protected AbstractLocation target;

   public Edge(Element prototype)
   {
      super(prototype);
   }

   public AbstractLocation getSource()
   {
      return source;
   }

   public AbstractLocation getTarget()
   {
      return target;
   }

   public void setSource(AbstractLocation source)
   {
      AbstractLocation old = this.source;
      this.source = source;
      changed(null);
      for (Element e = this; e != null; e = e.getPrototype())
      {
         // Iterates a copy, so a listener may add or remove listeners while it is being told.
         for (EventListener l : new ArrayList<>(e.listeners))
         {
            l.edgeSourceChanged(this, old, source);
         }
      }
   }

   public void setTarget(AbstractLocation target)
   {
      AbstractLocation old = this.target;
      this.target = target;
      changed(null);
      for (Element e = this; e != null; e = e.getPrototype())
      {
         for (EventListener l : new ArrayList<>(e.listeners))
         {
            l.edgeTargetChanged(this, old, target);
         }
      }
   }

   /** The first nail, or null. */
   public Nail getNails()
   {
      return (Nail)first;
   }

   public Nail createNail()
   {
      // The "#nail" prototype is looked up through the edge's prototype chain.
      return new Nail((Element)getPropertyValue("#nail"));
   }

   /** Source and target names joined by an arrow. */
   public String getName()
   {
      // A source named A with no target gives "A->".
      return (source == null ? "" : source.getName()) + "->" + (target == null ? "" : target.getName());
   }

   @Override
   protected String getFriendlyName()
   {
      return getName();
   }

   @Override
   public void accept(Visitor visitor)
   {
      visitor.visitEdge(this);
   }

   @Override
   public String getXPathTag()
   {
      return "transition";
   }

   @Override
   protected String getPrototypeKey()
   {
      return "#edge";
   }

   @Override
   void relink(Map<Node, Node> copies)
   {
      // Ends missing from the map, such as locations that were not copied, are kept.
      if (copies.containsKey(source))
      {
         source = (AbstractLocation)copies.get(source);
      }
      if (copies.containsKey(target))
      {
         target = (AbstractLocation)copies.get(target);
      }
   }
}

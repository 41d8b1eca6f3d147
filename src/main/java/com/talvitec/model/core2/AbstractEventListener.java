/*
 * Gives the EventListener callbacks listed here empty bodies. A subclass overrides only the events
 * it reacts to, and the others do nothing. The events cover property changes, child nodes being
 * inserted, removed or moved, edge endpoints, and the anchors and endpoints of chart messages.
 */
package com.talvitec.model.core2;

import com.talvitec.model.core2.lsc.AnchoredElement;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.Message;

/** An EventListener that ignores every event; subclasses pick the ones they need. */
public abstract class AbstractEventListener implements EventListener
{
   @Override
   public void propertyChanged(Property property, String name, Object oldValue, Object newValue)
   {
   }

   /**
    * Overriding one callback leaves the rest empty, and these bodies do nothing, so an override
    * has no need to call super.
    */
   @Override
   public void afterInsertion(Node parent, Node child)
   {
   }

   @Override
   public void beforeRemoval(Node parent, Node child)
   {
   }

   @Override
   public void afterRemoval(Node parent, Node child)
   {
   }

   @Override
   public void afterMove(Node parent, Node child)
   {
   }

   @Override
   public void edgeSourceChanged(Edge edge, AbstractLocation oldSource, AbstractLocation newSource)
   {
   }

   @Override
   public void edgeTargetChanged(Edge edge, AbstractLocation oldTarget, AbstractLocation newTarget)
   {
   }

   @Override
   public void anchorChanged(AnchoredElement element, InstanceLine before, InstanceLine after)
   {
   }

   @Override
   public void messageSourceChanged(Message message, InstanceLine oldSource, InstanceLine newSource)
   {
   }

   @Override
   public void messageTargetChanged(Message message, InstanceLine oldTarget, InstanceLine newTarget)
   {
   }
}

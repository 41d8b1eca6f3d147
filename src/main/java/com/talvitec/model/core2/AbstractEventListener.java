package com.talvitec.model.core2;

/** An EventListener that ignores every event; subclasses pick the ones they need. */
public abstract class AbstractEventListener implements EventListener
{
   @Override
   public void propertyChanged(Property property, String name, Object oldValue, Object newValue)
   {
   }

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
}

package com.talvitec.model.core2;

import com.talvitec.model.core2.lsc.AnchoredElement;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.Message;

/**
 * Hears changes of the elements it is added to. A listener on a prototype hears the changes of
 * every element that inherits from it.
 */
public interface EventListener extends java.util.EventListener
{
   /** property changed from oldValue to newValue; null old means added, null new means removed. */
   void propertyChanged(Property property, String name, Object oldValue, Object newValue);

   /**
    * parent is null when the element inserted into is not a Node.
    */
   void afterInsertion(Node parent, Node child);

   /**
    * Called while the child is still linked to its neighbours.
    */
   void beforeRemoval(Node parent, Node child);

   void afterRemoval(Node parent, Node child);

   void afterMove(Node parent, Node child);

   /**
    * Called after the edge holds newSource; either end may be null.
    */
   void edgeSourceChanged(Edge edge, AbstractLocation oldSource, AbstractLocation newSource);

   void edgeTargetChanged(Edge edge, AbstractLocation oldTarget, AbstractLocation newTarget);

   void anchorChanged(AnchoredElement element, InstanceLine before, InstanceLine after);

   void messageSourceChanged(Message message, InstanceLine oldSource, InstanceLine newSource);

   void messageTargetChanged(Message message, InstanceLine oldTarget, InstanceLine newTarget);
}

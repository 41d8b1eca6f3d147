package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Visitor;

import java.util.Map;

/**
 * A message from a source to a target instance line at height y. While one end is being placed
 * it is null and the message's own x stands for it. The label ("message") is placed at its own
 * x, y below the message; its "f" is its place as a fraction of the way from source to target,
 * or 10 when it has none.
 */
public class Message extends LscElement
{
   protected InstanceLine source;
   protected InstanceLine target;

   public Message(Element prototype)
   {
      super(prototype);
   }

   public InstanceLine getSource()
   {
      return source;
   }

   public InstanceLine getTarget()
   {
      return target;
   }

   /**
    * Listeners are called after the field has changed and also get the old line. They are called
    * even when the line stays the same.
    */
   public void setSource(InstanceLine source)
   {
      InstanceLine old = this.source;
      this.source = source;
      for (EventListener l : getAllListeners())
      {
         l.messageSourceChanged(this, old, source);
      }
   }

   /**
    * Same order as setSource: the field changes first, then every listener hears of it with the
    * old and the new line.
    */
   public void setTarget(InstanceLine target)
   {
      InstanceLine old = this.target;
      this.target = target;
      for (EventListener l : getAllListeners())
      {
         l.messageTargetChanged(this, old, target);
      }
   }

   @Override
   public Property getLabel()
   {
      return getProperty("message");
   }

   @Override
   public void accept(Visitor visitor)
   {
      visitor.visitMessage(this);
   }

   @Override
   public String getXPathTag()
   {
      return "message";
   }

   @Override
   protected String getPrototypeKey()
   {
      return "#message";
   }

   @Override
   void relinkCopies(Map<Node, Node> copies)
   {
      source = copyOf(copies, source);
      target = copyOf(copies, target);
   }
}

package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.AbstractTransaction;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Element;

/**
 * Moves one end of a message (the source when hasSource, else the target) to another instance
 * line. While the user drags, the end is loose and the message's x follows the pointer.
 */
public class ChangeMessageEndCommand extends AbstractTransaction
{
   private final Message message;
   private final boolean source;
   private final InstanceLine oldEnd;
   private final Object oldX;
   private InstanceLine newEnd;
   private Object newX;

   public ChangeMessageEndCommand(CommandManager manager, Element message, boolean hasSource)
   {
      super(manager);
      this.message = (Message)message;
      this.source = hasSource;
      this.oldEnd = hasSource ? this.message.getSource() : this.message.getTarget();
      this.oldX = message.isPropertyLocal("x") ? message.getPropertyValue("x") : null;
   }

   /** The end comes loose and follows x. */
   public void changeEnd(int x)
   {
      if (end() != null)
      {
         setEnd(null);
      }
      message.setProperty("x", x);
      newX = x;
   }

   public void setFinalEnd(InstanceLine line)
   {
      newEnd = line;
      setEnd(line);
   }

   private InstanceLine end()
   {
      return source ? message.getSource() : message.getTarget();
   }

   private void setEnd(InstanceLine line)
   {
      if (source)
      {
         message.setSource(line);
      }
      else
      {
         message.setTarget(line);
      }
   }

   @Override
   public void move(int x, int y)
   {
      changeEnd(x);
   }

   @Override
   protected void apply()
   {
      message.setProperty("x", newX);
      setEnd(newEnd);
   }

   @Override
   protected void revert()
   {
      setEnd(oldEnd);
      message.setProperty("x", oldX);
   }

   @Override
   public Element getModifiedElement()
   {
      return message;
   }
}

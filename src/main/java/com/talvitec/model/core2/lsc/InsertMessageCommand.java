package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.AbstractTransaction;
import com.talvitec.model.core2.Element;

/**
 * Inserts a message from a source line at the end of the line's chart. While the user drags, the
 * free end follows the pointer (the message's x) until a target is set.
 */
public class InsertMessageCommand extends AbstractTransaction
{
   private final Element template;
   private final InstanceLine source;
   private final Message message;

   public InsertMessageCommand(InstanceLine source, Message message)
   {
      super(source.getCommandManager());
      this.template = source.getTemplate();
      this.source = source;
      this.message = message;
      message.setSource(source);
      apply();
   }

   public InstanceLine getSource()
   {
      return source;
   }

   public Message getElement()
   {
      return message;
   }

   public void setTarget(InstanceLine target)
   {
      message.setTarget(target);
   }

   /** Moves the free end. */
   public void move(int x)
   {
      message.setProperty("x", x);
   }

   public void moveY(int y)
   {
      message.setProperty("y", y);
   }

   @Override
   public void move(int x, int y)
   {
      move(x);
      moveY(y);
   }

   @Override
   protected void apply()
   {
      template.insert(message, template.getLast());
   }

   @Override
   protected void revert()
   {
      template.remove(message);
   }

   @Override
   public Element getModifiedElement()
   {
      return message;
   }
}

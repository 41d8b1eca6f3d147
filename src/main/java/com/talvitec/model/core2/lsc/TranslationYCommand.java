package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.TranslationCommand;

import java.util.List;

/**
 * Moves chart elements up or down; message labels, placed relative to their message, stay with
 * it. The instance lines grow when an element is moved below their foot.
 */
public class TranslationYCommand extends TranslationCommand
{
   private Element template;
   private Object oldLength;
   private Object newLength;

   public TranslationYCommand(CommandManager manager, List<Element> elements)
   {
      super(manager, elements);
   }

   public void move(int dy)
   {
      move(0, dy);
   }

   @Override
   protected void translate(int dx, int dy)
   {
      for (Element e : elements)
      {
         // Message labels are placed relative to their message, so they are not moved on their
         // own; they follow the message.
         if (!(e instanceof Property && e.getParent() instanceof Message))
         {
            e.setProperty("y", e.getY() + dy);
         }
      }
   }

   /** Lengthens the lines as far as the view finds that the lowest element needs. */
   public void resizeIfNecessary(ViewWorkAround view)
   {
      // The chart and its length from before the drag are taken on the first call only, so undo
      // returns to the length from before the whole drag. elements must not be empty.
      if (template == null)
      {
         template = elements.get(0).getTemplate();
         oldLength = template.isPropertyLocal("length") ? template.getPropertyValue("length") : null;
      }
      int length = (Integer)template.getPropertyValue("length");
      int needed = view.getInstanceLength(length);
      // The lines only ever grow here. newLength stays null when no call changed the length, and
      // execute and undo then leave the length alone.
      if (needed != length)
      {
         newLength = needed;
         template.setProperty("length", needed);
      }
   }

   @Override
   protected void executeOwn()
   {
      super.executeOwn();
      if (newLength != null)
      {
         template.setProperty("length", newLength);
      }
   }

   @Override
   protected void undoOwn()
   {
      super.undoOwn();
      if (newLength != null)
      {
         // The length goes back to its local value from before the drag, or to null when the chart
         // had none.
         template.setProperty("length", oldLength);
      }
   }
}

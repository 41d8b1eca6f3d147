package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.AbstractTransaction;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Element;

/**
 * Changes the length of a chart's instance lines as the user drags the foot of one of them; the
 * lines never get shorter than the lowest element of the chart needs.
 */
public class SetLengthCommand extends AbstractTransaction
{
   private final Element template;
   private final Object oldLength;
   private final ViewWorkAround view;
   private Object newLength;

   public SetLengthCommand(CommandManager manager, Element element, ViewWorkAround view)
   {
      super(manager);
      this.template = element.getTemplate();
      // Only a local value is remembered. Null stands for none, and revert sets that back.
      this.oldLength = template.isPropertyLocal("length") ? template.getPropertyValue("length") : null;
      this.view = view;
   }

   public void resize(int length)
   {
      // The view raises the dragged length to what the lowest element needs, so the lines never
      // end above an element.
      newLength = view.getInstanceLength(length);
      template.setProperty("length", newLength);
   }

   @Override
   public void move(int x, int y)
   {
      // Only the vertical position of the drag sets the length; dx is ignored.
      resize(y);
   }

   @Override
   protected void apply()
   {
      // Redo uses the value the last resize computed.
      template.setProperty("length", newLength);
   }

   @Override
   protected void revert()
   {
      template.setProperty("length", oldLength);
   }

   @Override
   public Element getModifiedElement()
   {
      return template;
   }
}

package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.AbstractTransaction;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the (first) anchor of an update or condition to another instance line. While the user
 * drags, a null anchor at the pointer's x stands for it. The updates of a condition follow it to
 * the new line.
 */
public class ChangeAnchorCommand extends AbstractTransaction
{
   private final AnchoredElement element;
   private final InstanceLine oldAnchor;
   private final Object x;
   private InstanceLine newAnchor;
   private boolean detached;
   /** Updates of the condition that followed it, with the line each was on. */
   private final List<Object[]> updates = new ArrayList<>();

   public ChangeAnchorCommand(CommandManager manager, Element element)
   {
      super(manager);
      this.element = (AnchoredElement)element;
      this.oldAnchor = this.element.getAnchor();
      this.x = element.isPropertyLocal("x") ? element.getPropertyValue("x") : null;
   }

   /** The anchor leaves its line and follows the pointer's x. */
   public void changeAnchor(int x)
   {
      if (!detached)
      {
         element.replaceAnchor(0, null);
         detached = true;
      }
      element.setProperty("x", x);
   }

   public void setFinalAnchor(InstanceLine line, ViewWorkAround view)
   {
      newAnchor = line;
      element.setProperty("x", x);
      element.replaceAnchor(0, line);
      detached = false;
      moveUpdates();
   }

   private void moveUpdates()
   {
      updates.clear();
      if (element instanceof Condition)
      {
         for (Update u : Edits.updatesOf(element.getTemplate(), (Condition)element))
         {
            updates.add(new Object[] {u, u.getAnchor()});
            u.setAnchor(newAnchor);
         }
      }
   }

   @Override
   public void move(int x, int y)
   {
      changeAnchor(x);
   }

   @Override
   protected void apply()
   {
      element.replaceAnchor(0, newAnchor);
      moveUpdates();
   }

   @Override
   protected void revert()
   {
      for (int i = updates.size() - 1; i >= 0; i--)
      {
         ((Update)updates.get(i)[0]).setAnchor((InstanceLine)updates.get(i)[1]);
      }
      updates.clear();
      if (!element.getAnchors().isEmpty())
      {
         element.replaceAnchor(0, oldAnchor);
      }
      element.setProperty("x", x);
      detached = false;
   }

   @Override
   public Element getModifiedElement()
   {
      return element;
   }
}

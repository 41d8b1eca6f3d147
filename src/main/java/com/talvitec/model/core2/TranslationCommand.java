package com.talvitec.model.core2;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves a set of elements (locations, nails, labels, ...) by the same distance while the user
 * drags them; the elements move at once, and commit makes the whole move one undo step.
 * mergeCommit adds the move to the previous move of the same elements instead (arrow keys).
 */
public class TranslationCommand extends CollapsableCommand
{
   protected final CommandManager manager;
   protected final List<Element> elements;
   protected int dx;
   protected int dy;
   private boolean applied = true;

   public TranslationCommand(CommandManager manager, List<Element> elements)
   {
      this.manager = manager;
      this.elements = new ArrayList<>(elements);
   }

   public void move(int dx, int dy)
   {
      this.dx += dx;
      this.dy += dy;
      translate(dx, dy);
   }

   protected void translate(int dx, int dy)
   {
      for (Element e : elements)
      {
         e.setProperty("x", e.getX() + dx);
         e.setProperty("y", e.getY() + dy);
      }
   }

   public void commit()
   {
      manager.execute(this);
   }

   public void mergeCommit()
   {
      manager.mergeExecute(this);
   }

   @Override
   protected void executeOwn()
   {
      if (!applied)
      {
         translate(dx, dy);
         applied = true;
      }
   }

   @Override
   protected void undoOwn()
   {
      translate(-dx, -dy);
      applied = false;
   }

   @Override
   protected boolean accepts(Command next)
   {
      return next instanceof TranslationCommand && ((TranslationCommand)next).elements.equals(elements);
   }

   @Override
   public Element getModifiedElement()
   {
      return elements.isEmpty() ? null : elements.get(0);
   }
}

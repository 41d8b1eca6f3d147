package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.AbstractTransaction;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Element;

/**
 * Adds an anchor to a condition. While the user drags, a null anchor at the pointer's x stands
 * for the new one; addAnchor with a line puts the line in its place.
 */
public class AddAnchorCommand extends AbstractTransaction
{
   private final AnchoredElement element;
   private final Object x;
   private InstanceLine anchor;
   private boolean placed;

   public AddAnchorCommand(CommandManager manager, Element element)
   {
      super(manager);
      this.element = (AnchoredElement)element;
      this.x = element.isPropertyLocal("x") ? element.getPropertyValue("x") : null;
   }

   /** With a null line the pending anchor moves to x; with a line it becomes that line. */
   public void addAnchor(InstanceLine line, int x)
   {
      if (line == null)
      {
         if (!placed)
         {
            element.addAnchor(element.getAnchors().size(), null);
            placed = true;
         }
         element.setProperty("x", x);
         return;
      }
      anchor = line;
      if (placed)
      {
         element.replaceAnchor(element.getAnchors().lastIndexOf(null), line);
      }
      else
      {
         element.addAnchor(element.getAnchors().size(), line);
         placed = true;
      }
      element.setProperty("x", this.x);
   }

   @Override
   public void move(int x, int y)
   {
      addAnchor(null, x);
   }

   @Override
   protected void apply()
   {
      element.addAnchor(element.getAnchors().size(), anchor);
      placed = true;
   }

   @Override
   protected void revert()
   {
      if (placed)
      {
         element.removeAnchor(element.getAnchors().lastIndexOf(anchor));
         placed = false;
      }
      element.setProperty("x", x);
   }

   @Override
   public Element getModifiedElement()
   {
      return element;
   }
}

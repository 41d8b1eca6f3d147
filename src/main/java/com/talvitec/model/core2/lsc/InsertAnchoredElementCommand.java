package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.AbstractTransaction;
import com.talvitec.model.core2.Element;

/**
 * Inserts a condition or update anchored on an instance line, at the end of the line's chart.
 * The element is inserted at once and follows the pointer in y.
 */
public class InsertAnchoredElementCommand extends AbstractTransaction
{
   private final Element template;
   private final AnchoredElement element;

   public InsertAnchoredElementCommand(InstanceLine anchor, AnchoredElement element)
   {
      super(anchor.getCommandManager());
      this.template = anchor.getTemplate();
      this.element = element;
      element.getAnchors().add(anchor);
      apply();
   }

   @Override
   public void move(int x, int y)
   {
      element.setProperty("y", y);
   }

   @Override
   protected void apply()
   {
      template.insert(element, template.getLast());
   }

   @Override
   protected void revert()
   {
      template.remove(element);
   }

   @Override
   public Element getModifiedElement()
   {
      return element;
   }
}

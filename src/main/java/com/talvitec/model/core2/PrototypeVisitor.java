package com.talvitec.model.core2;

import java.util.ArrayList;

/**
 * Walks a prototype tree: an element, its properties and the prototypes held as property values
 * ("#template", "#location", "#nail", ...).
 */
public abstract class PrototypeVisitor extends AbstractVisitor
{
   @Override
   public void visitElement(Element element)
   {
      // Iterates a copy, so a visitor may add or remove properties during the walk.
      for (Property p : new ArrayList<>(element.getProperties().values()))
      {
         p.accept(this);
         if (p.getValue() instanceof Element)
         {
            ((Element)p.getValue()).accept(this);
         }
      }
   }
}

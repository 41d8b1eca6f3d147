/*
 * Shifts the given elements horizontally by dx. It then re-places the label of each message in the
 * first element's chart whose source or target is among them, using the label's stored fraction f
 * between the two ends.
 */
package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.TranslationCommand;

import java.util.List;

/**
 * Moves instance lines sideways. The labels of their messages that have a place between source
 * and target ("f") keep it.
 */
public class TranslationXCommand extends TranslationCommand
{
   public TranslationXCommand(CommandManager manager, List<Element> elements)
   {
      super(manager, elements);
   }

   public void move(int dx)
   {
      move(dx, 0);
   }

   @Override
   protected void translate(int dx, int dy)
   {
      for (Element e : elements)
      {
         // Every element moves, whatever its kind.
         e.setProperty("x", e.getX() + dx);
      }
      // Only the first element's template is searched. An empty selection, or a first element with
      // no template, leaves no labels to re-place.
      if (elements.isEmpty() || elements.get(0).getTemplate() == null)
      {
         return;
      }
      for (Node n = elements.get(0).getTemplate().getFirst(); n != null; n = n.getNext())
      {
         if (n instanceof Message)
         {
            Message m = (Message)n;
            Property label = m.getLocalProperty("message");
            if (label != null && m.getSource() != null && m.getTarget() != null
                  && (elements.contains(m.getSource()) || elements.contains(m.getTarget())))
            {
               float f = (Float)label.getPropertyValue("f");
               // 10 marks a label with no place between the ends; such a label keeps its own x.
               if (f != 10.0F)
               {
                  int sx = m.getSource().getX();
                  // Example: source at x 100, target at 300 and f 0.25 give round(100 + 0.25 *
                  // 200) = 150.
                  label.setProperty("x", Math.round(sx + f * (m.getTarget().getX() - sx)));
               }
            }
         }
      }
   }
}

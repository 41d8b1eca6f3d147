package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.TranslationCommand;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Moves message labels; updateF then records each label's place as a fraction of the way from
 * the message's source to its target, so the label keeps it when the lines move.
 */
public class TranslationMessageLabelCommand extends TranslationCommand
{
   /** The labels whose "f" changed, with the local value it had before (null for none). */
   private final Map<Property, Object> oldF = new LinkedHashMap<>();
   /**
    * The last fraction updateF computed for each label, set again on redo.
    */
   private final Map<Property, Float> newF = new LinkedHashMap<>();

   public TranslationMessageLabelCommand(CommandManager manager, List<Element> elements)
   {
      super(manager, elements);
   }

   public void updateF()
   {
      for (Element e : elements)
      {
         if (e instanceof Property && e.getParent() instanceof Message)
         {
            Message m = (Message)e.getParent();
            // Skipped when an end is missing or both ends share an x: the fraction would divide by
            // zero.
            if (m.getSource() != null && m.getTarget() != null && m.getSource().getX() != m.getTarget().getX())
            {
               int sx = m.getSource().getX();
               // Example: source x 100, target x 300, label x 150 gives f 0.25. A label left of
               // the source gives a negative f, and one beyond the target gives more than 1.
               float f = (e.getX() - sx) / (float)(m.getTarget().getX() - sx);
               Property label = (Property)e;
               // Only the value from before the first updateF is kept, so undo returns to the
               // state before the whole drag, however often updateF ran.
               if (!oldF.containsKey(label))
               {
                  oldF.put(label, label.isPropertyLocal("f") ? label.getPropertyValue("f") : null);
               }
               newF.put(label, f);
               label.setProperty("f", f);
            }
         }
      }
   }

   @Override
   protected void executeOwn()
   {
      // The labels are moved back into place first, then their fractions are set again.
      super.executeOwn();
      for (Map.Entry<Property, Float> e : newF.entrySet())
      {
         e.getKey().setProperty("f", e.getValue());
      }
   }

   @Override
   protected void undoOwn()
   {
      // The labels return to their old places, and each label gets back the local f it had before
      // the first updateF.
      super.undoOwn();
      for (Map.Entry<Property, Object> e : oldF.entrySet())
      {
         e.getKey().setProperty("f", e.getValue());
      }
   }
}

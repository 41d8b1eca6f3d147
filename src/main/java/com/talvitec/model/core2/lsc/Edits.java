/*
 * Static helpers that scan only the direct children of a chart through getFirst and getNext.
 * ChangeAnchorCommand uses updatesOf, and InsertInstanceCommand uses prechartOf and
 * refreshPrechart.
 */
package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;

import java.util.ArrayList;
import java.util.List;

/** Look-ups in a chart that several LSC commands share. */
final class Edits
{
   private Edits()
   {
   }

   /** The chart's prechart, or null. */
   static Prechart prechartOf(Element template)
   {
      // This returns the first prechart in child order and stops there.
      for (Node n = template.getFirst(); n != null; n = n.getNext())
      {
         if (n instanceof Prechart)
         {
            return (Prechart)n;
         }
      }
      return null;
   }

   /** The updates of the chart that belong to condition. */
   static List<Update> updatesOf(Element template, Condition condition)
   {
      List<Update> updates = new ArrayList<>();
      for (Node n = template.getFirst(); n != null; n = n.getNext())
      {
         // The comparison is by identity, so only updates tied to this very condition object are
         // collected. The list is new on each call and empty when nothing matches.
         if (n instanceof Update && ((Update)n).getAnchoredToCondition() == condition)
         {
            updates.add((Update)n);
         }
      }
      return updates;
   }

   static boolean contains(Element parent, Node node)
   {
      // This is an identity check over direct children only.
      for (Node n = parent.getFirst(); n != null; n = n.getNext())
      {
         if (n == node)
         {
            return true;
         }
      }
      return false;
   }

   static void refreshPrechart(ViewWorkAround view, AbstractTemplate template)
   {
      // A null view skips repopulating, and the model change still stands.
      if (view != null)
      {
         view.populatePrechart(template);
      }
   }
}

package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes an element from its chart with what hangs on it: an instance line leaves the prechart
 * and the conditions that are anchored on other lines too; a condition takes its updates along.
 * Undo puts everything back where it was. An element already removed by an earlier command of
 * the same step is left alone.
 */
public class RemoveLscElementCommand extends Command
{
   private final Node node;
   private final AbstractTemplate template;
   private final ViewWorkAround view;
   private boolean removed;
   private Node previous;
   private Prechart prechart;
   private int prechartIndex;
   /** Conditions that lost the line as an anchor, with the anchor's index. */
   private final List<Object[]> anchors = new ArrayList<>();
   /** Updates removed with a condition, with the node before each. */
   private final List<Node[]> updates = new ArrayList<>();

   public RemoveLscElementCommand(Node node, ViewWorkAround view)
   {
      this.node = node;
      this.template = node.getTemplate();
      this.view = view;
   }

   @Override
   public void execute()
   {
      // False when an earlier command of the same step already took the element out. Execute and
      // undo then both leave the chart alone.
      removed = Edits.contains(template, node);
      if (!removed)
      {
         return;
      }
      // Reset so that a redo records only what this run changes.
      anchors.clear();
      updates.clear();
      prechart = null;
      if (node instanceof InstanceLine)
      {
         prechart = Edits.prechartOf(template);
         // -1 when the chart has no prechart or the line is not in it. The prechart is refreshed
         // only when the line was really taken out of it.
         prechartIndex = prechart == null ? -1 : prechart.getInstances().indexOf(node);
         if (prechartIndex >= 0)
         {
            prechart.getInstances().remove(prechartIndex);
         }
         for (Node n = template.getFirst(); n != null; n = n.getNext())
         {
            // Only conditions with more than one anchor lose the line. A condition anchored on
            // this line alone keeps it as its anchor.
            if (n instanceof Condition && ((Condition)n).getAnchors().size() > 1)
            {
               int index = ((Condition)n).getAnchors().indexOf(node);
               if (index >= 0)
               {
                  ((Condition)n).removeAnchor(index);
                  // The index is kept so that undo puts the line back at the same place in that
                  // condition's anchors.
                  anchors.add(new Object[] {n, index});
               }
            }
         }
      }
      if (node instanceof Condition)
      {
         for (Update u : Edits.updatesOf(template, (Condition)node))
         {
            // The node before each update is taken before that update is removed.
            updates.add(new Node[] {u, u.getPrevious()});
            template.remove(u);
         }
      }
      // Taken after the updates have gone, so the element goes back after a node that is still in
      // the chart.
      previous = node.getPrevious();
      template.remove(node);
      if (prechartIndex >= 0 && prechart != null)
      {
         Edits.refreshPrechart(view, template);
      }
   }

   @Override
   public void undo()
   {
      if (!removed)
      {
         return;
      }
      // The element goes back before its updates, because an update's recorded previous node can
      // be the element itself.
      template.insert(node, previous);
      for (int i = updates.size() - 1; i >= 0; i--)
      {
         template.insert(updates.get(i)[0], updates.get(i)[1]);
      }
      // Each condition here lost the line at its own recorded index and gets it back there.
      for (int i = anchors.size() - 1; i >= 0; i--)
      {
         ((Condition)anchors.get(i)[0]).addAnchor((Integer)anchors.get(i)[1], (InstanceLine)node);
      }
      if (prechart != null && prechartIndex >= 0)
      {
         prechart.getInstances().add(prechartIndex, (InstanceLine)node);
         Edits.refreshPrechart(view, template);
      }
   }

   @Override
   public Element getModifiedElement()
   {
      return template;
   }
}

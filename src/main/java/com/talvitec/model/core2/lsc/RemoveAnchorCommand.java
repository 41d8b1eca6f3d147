/*
 * Removes one instance line from an anchored element's anchors as an undoable transaction. apply
 * records the anchor's index and, for a condition, each update that sits on that line together
 * with the node before it. revert restores both, the updates first and the anchor last.
 */
package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.AbstractTransaction;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes an instance line out of a condition's anchors; an update of the condition that sits on
 * that line goes with it.
 */
public class RemoveAnchorCommand extends AbstractTransaction
{
   private final AnchoredElement element;
   private final InstanceLine line;
   /**
    * Stays -1 until apply runs, and is also -1 when the line was not an anchor; revert then does
    * nothing.
    */
   private int index = -1;
   /** Updates removed, with the node before each. */
   private final List<Node[]> updates = new ArrayList<>();

   public RemoveAnchorCommand(CommandManager manager, Element element, InstanceLine line)
   {
      super(manager);
      this.element = (AnchoredElement)element;
      this.line = line;
   }

   public void removeAnchor(ViewWorkAround view)
   {
      apply();
   }

   @Override
   public void move(int x, int y)
   {
   }

   @Override
   protected void apply()
   {
      // The index is kept so that revert puts the line back at the same position among the
      // anchors.
      index = element.getAnchors().indexOf(line);
      if (index < 0)
      {
         return;
      }
      element.removeAnchor(index);
      updates.clear();
      if (element instanceof Condition)
      {
         Element template = element.getTemplate();
         for (Update u : Edits.updatesOf(template, (Condition)element))
         {
            if (u.getAnchor() == line)
            {
               // Each update is stored with its previous node so it can be reinserted after that
               // same node.
               updates.add(new Node[] {u, u.getPrevious()});
               u.remove();
            }
         }
      }
   }

   @Override
   protected void revert()
   {
      if (index < 0)
      {
         return;
      }
      Element template = element.getTemplate();
      // Reverse order undoes the removals one at a time, so each recorded previous node is present
      // again. With p, u1, u2, both updates record p; inserting u2 and then u1 after p gives p,
      // u1, u2 again.
      for (int i = updates.size() - 1; i >= 0; i--)
      {
         template.insert(updates.get(i)[0], updates.get(i)[1]);
      }
      element.addAnchor(index, line);
   }

   @Override
   public Element getModifiedElement()
   {
      return element;
   }
}

package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

import java.util.ArrayList;
import java.util.Map;

/**
 * An element placed on instance lines (condition, update). A null anchor stands for a line not
 * chosen yet while the user drags; it is drawn at the element's own x.
 */
public abstract class AnchoredElement extends LscElement
{
   protected ArrayList<InstanceLine> anchors = new ArrayList<>();

   public AnchoredElement(Element prototype)
   {
      super(prototype);
   }

   /** The anchors, in the order they were added; the list is the element's own. */
   @Override
   public ArrayList<InstanceLine> getAnchors()
   {
      return anchors;
   }

   /** The first anchor, or null. */
   public InstanceLine getAnchor()
   {
      return anchors.isEmpty() ? null : anchors.get(0);
   }

   /** The label text, empty when there is none. */
   public String getLabelValue()
   {
      Property label = getLabel();
      Object value = label == null ? null : label.getValue();
      return value == null ? "" : value.toString();
   }

   void addAnchor(int index, InstanceLine line)
   {
      anchors.add(index, line);
      fireAnchorChanged(null, line);
   }

   void removeAnchor(int index)
   {
      fireAnchorChanged(anchors.remove(index), null);
   }

   void replaceAnchor(int index, InstanceLine line)
   {
      fireAnchorChanged(anchors.set(index, line), line);
   }

   protected void fireAnchorChanged(InstanceLine before, InstanceLine after)
   {
      for (EventListener l : getAllListeners())
      {
         l.anchorChanged(this, before, after);
      }
   }

   @Override
   void relinkCopies(Map<Node, Node> copies)
   {
      anchors.replaceAll(line -> copyOf(copies, line));
   }

   @Override
   public Object clone()
   {
      AnchoredElement copy = (AnchoredElement)super.clone();
      copy.anchors = new ArrayList<>(anchors);
      return copy;
   }
}

package com.talvitec.model.core2;

/** An element that sits in its parent's list of child nodes. */
public class Node extends Element
{
   public Node next;
   public Node previous;

   public Node(Element prototype)
   {
      super(prototype);
   }

   public Node getNext()
   {
      return next;
   }

   public Node getPrevious()
   {
      return previous;
   }

   @Override
   public void accept(Visitor visitor)
   {
      visitor.visitNode(this);
   }

   @Override
   public Object clone() throws CloneNotSupportedException
   {
      Node copy = (Node)super.clone();
      // A copy starts outside any sibling list; keeping the links would tie it into the list of
      // the original.
      copy.next = null;
      copy.previous = null;
      return copy;
   }

   /** After a template is copied: points references to other nodes at their copies. */
   void relink(java.util.Map<Node, Node> copies)
   {
   }

   /** The position among the siblings of the same class, from 1, as XPaths count. */
   int getIndex()
   {
      int i = 1;
      // Only earlier siblings with the same XPath tag count: earlier siblings query, nail, query
      // give a query the index 3.
      for (Node n = previous; n != null; n = n.previous)
      {
         if (n.getXPathTag().equals(getXPathTag()))
         {
            i++;
         }
      }
      return i;
   }
}

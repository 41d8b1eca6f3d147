/*
 * Keeps a document's queries as the child nodes of one node and offers a list-like interface over
 * them by walking the sibling links from first, so size, get and indexOf each cost a walk. Adding
 * and removing go through the overridden insert and remove, which report the query and its index
 * to the list listeners. Cloning leaves the copy with no listeners.
 */
package com.talvitec.model.core2;

import java.util.ArrayList;
import java.util.Iterator;

/** The queries of a document, as child nodes, with their own modification count. */
public class QueryList extends Node implements Iterable<Query>
{
   int version;
   private ArrayList<QueryListListener> queryListListeners = new ArrayList<>();

   public QueryList()
   {
      super(null);
   }

   public int getVersion()
   {
      return version;
   }

   public int size()
   {
      int n = 0;
      for (Node q = first; q != null; q = q.next)
      {
         n++;
      }
      return n;
   }

   public boolean isEmpty()
   {
      return first == null;
   }

   /** True when no query has a formula. */
   public boolean isBlank()
   {
      // An empty list counts as blank, and so does one whose formulas are all whitespace.
      for (Query q : this)
      {
         if (!q.getFormula().isBlank())
         {
            return false;
         }
      }
      return true;
   }

   public Query get(int index)
   {
      // There is no bounds check: an index equal to size returns null, a larger one throws
      // NullPointerException, and a negative one returns the first query.
      Node q = first;
      for (int i = 0; i < index; i++)
      {
         q = q.next;
      }
      return (Query)q;
   }

   public int indexOf(Query query)
   {
      int i = 0;
      for (Node q = first; q != null; q = q.next, i++)
      {
         if (q == query)
         {
            return i;
         }
      }
      return -1;
   }

   public void insert(Query query, int index)
   {
      // Index 0 inserts at the front; otherwise the query goes after the one now at index-1, so
      // index 2 places it after the second query and it becomes the third.
      insert(query, index == 0 ? null : get(index - 1));
   }

   public void add(Query query)
   {
      insert(query, last);
   }

   public Query remove(int index)
   {
      Query q = get(index);
      remove(q);
      return q;
   }

   @Override
   public void insert(Node node, Node after)
   {
      super.insert(node, after);
      // The index is looked up after linking, so listeners get the position the query now has.
      int index = indexOf((Query)node);
      for (QueryListListener l : new ArrayList<>(queryListListeners))
      {
         l.queryAdded((Query)node, index);
      }
   }

   @Override
   public void remove(Node node)
   {
      // The index must be found before unlinking, since indexOf returns -1 once the node is gone.
      int index = indexOf((Query)node);
      super.remove(node);
      for (QueryListListener l : new ArrayList<>(queryListListeners))
      {
         l.queryRemoved((Query)node, index);
      }
   }

   public void addQueryListListener(QueryListListener listener)
   {
      queryListListeners.add(listener);
   }

   public void removeQueryListListener(QueryListListener listener)
   {
      queryListListeners.remove(listener);
   }

   @Override
   public Iterator<Query> iterator()
   {
      return new Iterator<Query>()
      {
         // next() called past the end throws NullPointerException, not NoSuchElementException.
         Node next = first;

         @Override
         public boolean hasNext()
         {
            return next != null;
         }

         @Override
         public Query next()
         {
            Query q = (Query)next;
            next = next.next;
            return q;
         }
      };
   }

   @Override
   public void accept(Visitor visitor)
   {
      visitor.visitQueries(this);
   }

   @Override
   public String getXPathTag()
   {
      return "queries";
   }

   @Override
   public Object clone() throws CloneNotSupportedException
   {
      QueryList copy = (QueryList)super.clone();
      // The copy starts without listeners, so changes to it are not reported to those of the
      // original.
      copy.queryListListeners = new ArrayList<>();
      return copy;
   }
}

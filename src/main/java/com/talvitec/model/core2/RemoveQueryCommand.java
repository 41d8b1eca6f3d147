package com.talvitec.model.core2;

/** Removes the query at an index from a query list; undo puts it back there. */
public class RemoveQueryCommand extends Command
{
   private final QueryList queries;
   private final int index;
   private Query query;

   public RemoveQueryCommand(QueryList queries, int index)
   {
      this.queries = queries;
      this.index = index;
   }

   @Override
   public void execute()
   {
      query = queries.remove(index);
   }

   @Override
   public void undo()
   {
      // The old order comes back only when the list is as it was right after execute.
      queries.insert(query, index);
   }

   @Override
   public Element getModifiedElement()
   {
      return query;
   }
}

package com.talvitec.model.core2;

/** Inserts a new blank query into a query list at an index. */
public class InsertQueryCommand extends Command
{
   private final QueryList queries;
   private final int index;
   /**
    * The query is made once, so redo inserts the same object undo removed.
    */
   private final Query query = new Query();

   public InsertQueryCommand(QueryList queries, int index)
   {
      this.queries = queries;
      this.index = index;
   }

   @Override
   public void execute()
   {
      // The index is fixed when the command is made.
      queries.insert(query, index);
   }

   @Override
   public void undo()
   {
      queries.remove(query);
   }

   @Override
   public Element getModifiedElement()
   {
      return query;
   }
}

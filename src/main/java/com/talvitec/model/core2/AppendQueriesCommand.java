package com.talvitec.model.core2;

import java.util.ArrayList;
import java.util.List;

/**
 * Appends the queries of another list (read from a file) to a query list. The queries move over, so
 * the other list is used up.
 */
public class AppendQueriesCommand extends Command
{
   private final QueryList queries;
   private final List<Query> appended = new ArrayList<>();

   public AppendQueriesCommand(QueryList queries, QueryList source)
   {
      this.queries = queries;
      // Always taking index 0 keeps the file order; source is emptied when the command is built,
      // not when it is executed.
      while (!source.isEmpty())
      {
         appended.add(source.remove(0));
      }
   }

   @Override
   public void execute()
   {
      for (Query query : appended)
      {
         queries.add(query);
      }
   }

   @Override
   public void undo()
   {
      // Removes in the reverse of the adding order, so execute is exactly mirrored.
      for (int i = appended.size() - 1; i >= 0; i--)
      {
         queries.remove(appended.get(i));
      }
   }

   @Override
   public Element getModifiedElement()
   {
      return queries;
   }
}

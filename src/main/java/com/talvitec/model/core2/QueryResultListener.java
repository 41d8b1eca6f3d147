package com.talvitec.model.core2;

/** Hears a query getting a new result. */
public interface QueryResultListener
{
   /**
    * Called after the query holds the new result, even when it is the same object as before.
    */
   void resultsChanged(Query query, QueryResult result);
}

package com.talvitec.model.core2;

/** Hears queries being added to and removed from a query list. */
public interface QueryListListener
{
   /**
    * The index is the position of the query after insertion.
    */
   void queryAdded(Query query, int index);

   /**
    * The index is where the query was before removal.
    */
   void queryRemoved(Query query, int index);
}

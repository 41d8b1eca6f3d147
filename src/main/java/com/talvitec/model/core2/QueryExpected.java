package com.talvitec.model.core2;

/** The outcome a query is expected to have (for regression checks), with an expected value. */
public class QueryExpected extends QueryValue
{
   public QueryExpected(Status status, String value)
   {
      super(status, value);
   }

   @Override
   public void accept(Visitor visitor)
   {
      // Visited as an expectation, not as a plain query value.
      visitor.visitExpect(this);
   }
}

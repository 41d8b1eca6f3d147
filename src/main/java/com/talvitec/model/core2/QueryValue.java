package com.talvitec.model.core2;

/** A verdict of a query with the value the engine gave (a probability, a bound), if any. */
public class QueryValue
{
   /** The order is that of the status icons and messages. */
   public enum Status
   {
      /**
       * New constants have to keep step with the lists of icons and messages; Unchecked stays
       * last, after the four verdicts.
       */
      True, MaybeTrue, MaybeFalse, False, Unchecked
   }

   protected Status status;
   protected String value;

   public QueryValue(Status status, String value)
   {
      this.status = status;
      this.value = value;
   }

   public Status getStatus()
   {
      return status;
   }

   public String getValue()
   {
      return value;
   }

   public void accept(Visitor visitor)
   {
      visitor.visitQueryValue(this);
   }
}

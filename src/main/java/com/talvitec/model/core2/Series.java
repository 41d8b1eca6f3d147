package com.talvitec.model.core2;

/** One plotted expression of a trajectory. */
public class Series
{
   protected final String expression;

   public Series(String expression)
   {
      // Kept as given; a series cannot change its expression later.
      this.expression = expression;
   }

   public String getExpression()
   {
      return expression;
   }
}

package com.talvitec.model.system.concrete;

/**
 * A bound on time: a value that is reached (non-strict) or only approached (strict), or no bound
 * at all.
 */
public class Limit
{
   private final boolean unbounded;
   private final double value;
   private final boolean strict;

   /** No bound. */
   public Limit()
   {
      this.unbounded = true;
      this.value = Double.POSITIVE_INFINITY;
      this.strict = true;
   }

   public Limit(double value, boolean strict)
   {
      // Either infinity counts as unbounded. strict is then kept, but equals and hashCode ignore
      // it.
      this.unbounded = Double.isInfinite(value);
      this.value = value;
      this.strict = strict;
   }

   public boolean isUnbounded()
   {
      return unbounded;
   }

   public double getValue()
   {
      return value;
   }

   public double getDoubleValue()
   {
      return value;
   }

   public boolean isStrict()
   {
      return strict;
   }

   /** The same bound moved by a time. */
   public Limit shift(double time)
   {
      // An unbounded limit returns itself. E.g. (3, strict) shifted by 2 is (5, strict).
      return unbounded ? this : new Limit(value + time, strict);
   }

   @Override
   public boolean equals(Object o)
   {
      if (!(o instanceof Limit))
      {
         return false;
      }
      Limit l = (Limit) o;
      return l.unbounded == unbounded && (unbounded || (l.value == value && l.strict == strict));
   }

   @Override
   public int hashCode()
   {
      // All unbounded limits hash to 0, matching equals, which ignores their value and strictness.
      return unbounded ? 0 : Double.hashCode(value) * 2 + (strict ? 1 : 0);
   }

   @Override
   public String toString()
   {
      // Whole values print without a decimal point, so 4.0 gives "4" and 2.5 gives "2.5".
      // Strictness is not shown.
      return unbounded ? "inf" : (value == Math.rint(value) ? Long.toString((long) value) : Double.toString(value));
   }
}

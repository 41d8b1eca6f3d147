package com.talvitec.model.system;

import java.util.Arrays;

/**
 * An edge as taken in a transition: the edge together with the values chosen for the names of
 * its select label (in the order the label declares them; none when it has no select).
 */
public class SystemEdgeSelect extends SystemEdge
{
   private final String[] selectNames;
   private final int[] selectValues;

   public SystemEdgeSelect(SystemEdge edge, String[] selectNames, int[] selectValues)
   {
      super(edge);
      // Missing names or values become empty arrays, so the description and the equality checks
      // never meet null. The arrays passed in are kept, not copied.
      this.selectNames = selectNames == null ? new String[0] : selectNames;
      this.selectValues = selectValues == null ? new int[0] : selectValues;
   }

   public SystemEdgeSelect(SystemEdge edge)
   {
      this(edge, null, null);
   }

   public int[] getSelectValues()
   {
      return selectValues;
   }

   /** Same edge of the same process with the same select values. */
   public boolean isTheSame(SystemEdgeSelect other)
   {
      // Identity is the process index, the edge index and the select values. Names, guard and the
      // SystemEdge object play no part.
      return other != null && other.getProcess().getIndex() == getProcess().getIndex()
         && other.getIndex() == getIndex() && Arrays.equals(other.selectValues, selectValues);
   }

   /** Pairwise isTheSame, in order; a null array matches nothing. */
   public static boolean isSame(SystemEdgeSelect[] a, SystemEdgeSelect[] b)
   {
      if (a == null || b == null || a.length != b.length)
      {
         return false;
      }
      for (int i = 0; i < a.length; i++)
      {
         // A null element of a throws here, while a null in b just gives false.
         if (!a[i].isTheSame(b[i]))
         {
            return false;
         }
      }
      return true;
   }

   @Override
   public String getDescription()
   {
      if (selectValues.length == 0)
      {
         return super.getDescription();
      }
      StringBuilder s = new StringBuilder(super.getDescription()).append(" ");
      for (int i = 0; i < selectValues.length; i++)
      {
         // A value past the end of the names prints as "_". E.g. names {i} and values {2, 5} give
         // " i=2, _=5".
         s.append(i > 0 ? ", " : "").append(i < selectNames.length ? selectNames[i] : "_")
            .append("=").append(selectValues[i]);
      }
      return s.toString();
   }

   @Override
   public boolean equals(Object o)
   {
      return o instanceof SystemEdgeSelect && isTheSame((SystemEdgeSelect) o);
   }

   @Override
   public int hashCode()
   {
      // Hashes the same three parts isTheSame compares, so equal edges hash alike.
      return 31 * (31 * getProcess().getIndex() + getIndex()) + Arrays.hashCode(selectValues);
   }
}

package com.talvitec.model.system.symbolic;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * The clock constraints of a symbolic state as a closed difference bound matrix over the clocks
 * of the system (index 0 is the reference clock "t(0)"). Entry [i][j] bounds x_i - x_j, encoded
 * as (bound << 1) | 1 for "<=" and bound << 1 for "<"; INFINITY where there is no bound.
 */
public class Polyhedron
{
   public static final int INFINITY = Integer.MAX_VALUE;
   /** x_i - x_j <= 0, the bound every clock has against the reference clock from below. */
   private static final int LE_ZERO = 1;

   private final String[] clockNames;
   private final int[][] raw;

   public Polyhedron(String[] clockNames, int[][] raw)
   {
      this.clockNames = clockNames;
      this.raw = raw;
   }

   public static int encode(int bound, boolean strict)
   {
      // E.g. "<= 3" is (3 << 1) | 1 = 7 and "< 3" is 6. Negative bounds shift the same way, so "<
      // -2" is -4.
      return (bound << 1) | (strict ? 0 : 1);
   }

   public int[][] getRaw()
   {
      return raw;
   }

   /**
    * The bounds as plain numbers: below the diagonal the upper bound of x_i - x_j, above it the
    * lower bound of x_j - x_i; so [c][0] is the upper and [0][c] the lower bound of clock c.
    * Missing upper bounds are Integer.MAX_VALUE.
    */
   public int[][] getDBM()
   {
      int n = raw.length;
      int[][] dbm = new int[n][n];
      for (int i = 0; i < n; i++)
      {
         for (int j = 0; j < n; j++)
         {
            int r = raw[i][j];
            // Decodes with an arithmetic shift, so raw -3 ("<= -2") gives -2. Above the diagonal
            // the sign is flipped, so [0][c] = -3 reads c >= 2. Strictness is lost.
            dbm[i][j] = r == INFINITY ? INFINITY : (i < j ? -(r >> 1) : r >> 1);
         }
      }
      return dbm;
   }

   /** Every bounded constraint, as text, into the list. */
   public void getAllConstraints(List list)
   {
      for (int i = 0; i < raw.length; i++)
      {
         for (int j = 0; j < raw.length; j++)
         {
            if (i != j && raw[i][j] != INFINITY)
            {
               list.add(format(i, j));
            }
         }
      }
   }

   /** A smallest set of constraints that implies all others, as text, into the list. */
   public void getSufficientConstraints(List list)
   {
      int n = raw.length;
      boolean[][] kept = new boolean[n][n];
      for (int i = 0; i < n; i++)
      {
         for (int j = 0; j < n; j++)
         {
            // A row-0 entry equal to LE_ZERO only says a clock is not negative, which holds for
            // every clock, so it is never listed.
            kept[i][j] = i != j && raw[i][j] != INFINITY && !(i == 0 && raw[i][j] == LE_ZERO);
         }
      }
      // a constraint implied by two kept ones through a third clock is dropped
      for (int i = 0; i < n; i++)
      {
         for (int j = 0; j < n; j++)
         {
            // Drops happen in place, so a constraint already dropped cannot drop another. This
            // keeps one of two constraints that imply each other.
            for (int k = 0; k < n && kept[i][j]; k++)
            {
               // A smaller encoded value is the tighter bound ("< 5" is 10, "<= 5" is 11), so a
               // sum no larger than raw[i][j] implies it.
               if (k != i && k != j && kept[i][k] && kept[k][j] && add(raw[i][k], raw[k][j]) <= raw[i][j])
               {
                  kept[i][j] = false;
               }
            }
         }
      }
      for (int i = 0; i < n; i++)
      {
         for (int j = 0; j < n; j++)
         {
            if (kept[i][j])
            {
               list.add(format(i, j));
            }
         }
      }
   }

   private static int add(int a, int b)
   {
      if (a == INFINITY || b == INFINITY)
      {
         return INFINITY;
      }
      // The sum is non-strict only when both bounds are. E.g. "<= 3" (7) plus "< 2" (4) gives "<
      // 5" (10). INFINITY is caught first and never enters the sum.
      return (((a >> 1) + (b >> 1)) << 1) | (a & b & 1);
   }

   private String format(int i, int j)
   {
      int bound = raw[i][j] >> 1;
      boolean strict = (raw[i][j] & 1) == 0;
      // Column 0 is an upper bound on clock i. Row 0 is a lower bound on clock j with the sign
      // turned, so raw [0][j] = -4 prints "x > 2" for clock x.
      if (j == 0)
      {
         return clockNames[i] + (strict ? " < " : " <= ") + bound;
      }
      if (i == 0)
      {
         return clockNames[j] + (strict ? " > " : " >= ") + (-bound);
      }
      return clockNames[i] + " - " + clockNames[j] + (strict ? " < " : " <= ") + bound;
   }

   // XTR: one line "i j raw" per bounded entry off the diagonal, then "."
   void writeXTRFormat(BufferedWriter writer) throws IOException
   {
      for (int i = 0; i < raw.length; i++)
      {
         for (int j = 0; j < raw.length; j++)
         {
            if (i != j && raw[i][j] != INFINITY)
            {
               // Entries are written encoded, as getRaw holds them, not as plain bounds.
               writer.write(i + " " + j + " " + raw[i][j] + "\n");
            }
         }
      }
      writer.write(".\n");
   }

   @Override
   public boolean equals(Object o)
   {
      return o instanceof Polyhedron && Arrays.deepEquals(((Polyhedron) o).raw, raw);
   }

   @Override
   public int hashCode()
   {
      return Arrays.deepHashCode(raw);
   }
}

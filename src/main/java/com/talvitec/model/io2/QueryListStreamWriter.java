package com.talvitec.model.io2;

import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryList;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Writes a query file (.q): a header line, then each query as its comment in a block comment
 * followed by its formula, separated by blank lines. Queries without formula and comment are left
 * out. QueryListURLReader reads it back.
 */
public class QueryListStreamWriter
{
   private final OutputStream stream;

   public QueryListStreamWriter(OutputStream stream)
   {
      this.stream = stream;
   }

   public void write(QueryList queries, String version) throws IOException
   {
      // The writer is flushed at the end but not closed: closing it would also close stream, which
      // stays the caller's.
      Writer out = new OutputStreamWriter(stream, StandardCharsets.UTF_8);
      out.write("//This file was generated from version " + version + "\n");
      for (Query query : queries)
      {
         // Stripped so that a query holding only blanks counts as empty and is left out.
         String formula = query.getFormula().strip();
         String comment = query.getComment().strip();
         if (formula.isEmpty() && comment.isEmpty())
         {
            continue;
         }
         out.write("\n/*\n");
         if (!comment.isEmpty())
         {
            out.write(comment + "\n");
         }
         out.write("*/\n");
         if (!formula.isEmpty())
         {
            out.write(formula + "\n");
         }
      }
      out.flush();
   }
}

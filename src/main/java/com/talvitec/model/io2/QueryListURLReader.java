package com.talvitec.model.io2;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Reads a query file (.q) as QueryListStreamWriter writes it: "//" lines are skipped, a block
 * comment is the comment of the query that follows it, and the lines up to the next blank line or
 * comment are its formula.
 */
public class QueryListURLReader
{
   private final URL url;

   public QueryListURLReader(URL url)
   {
      this.url = url;
   }

   /** The queries of the file, in a new list (the caller adds them to document's). */
   public QueryList read(Document document) throws IOException
   {
      QueryList queries = new QueryList();
      try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)))
      {
         StringBuilder comment = null;
         StringBuilder formula = null;
         boolean inComment = false;
         String line;
         while ((line = in.readLine()) != null)
         {
            String trimmed = line.strip();
            if (inComment)
            {
               int end = line.indexOf("*/");
               append(comment, end < 0 ? line : line.substring(0, end));
               inComment = end < 0;
               continue;
            }
            // A block comment starts a new query, so the formula and comment collected so far are
            // added first.
            if (trimmed.startsWith("/*"))
            {
               add(queries, formula, comment);
               formula = null;
               comment = new StringBuilder();
               String rest = trimmed.substring(2);
               int end = rest.indexOf("*/");
               append(comment, end < 0 ? rest : rest.substring(0, end));
               inComment = end < 0;
            }
            else if (trimmed.isEmpty())
            {
               // A blank line ends a formula. A blank line between a comment and its formula does
               // not, so the comment stays with the formula below it.
               if (formula != null)
               {
                  add(queries, formula, comment);
                  formula = null;
                  comment = null;
               }
            }
            else if (!trimmed.startsWith("//"))
            {
               if (formula == null)
               {
                  formula = new StringBuilder();
               }
               // The untrimmed line is added, so indentation inside a formula is kept; add strips
               // only the outer ends.
               append(formula, line);
            }
         }
         // The last query of the file has no blank line or comment after it.
         add(queries, formula, comment);
      }
      return queries;
   }

   /** Adds a line; blank lines at the start are dropped. */
   private static void append(StringBuilder text, String line)
   {
      // Example: the lines "", "a", "", "b" give "a\n\nb". Blank lines inside are kept; those
      // before the first text are dropped.
      if (text.length() > 0)
      {
         text.append('\n');
      }
      if (text.length() > 0 || !line.isBlank())
      {
         text.append(line);
      }
   }

   private static void add(QueryList queries, StringBuilder formula, StringBuilder comment)
   {
      // A comment without a formula still becomes a query, with an empty formula.
      if (formula == null && comment == null)
      {
         return;
      }
      queries.add(new Query(formula == null ? "" : formula.toString().strip(),
            comment == null ? "" : comment.toString().strip()));
   }
}

package com.talvitec.model.io2;

/**
 * A problem found in a model: its type ("error" or "warning"), the XPath of the element it is
 * about, and the text span inside that element (lines and columns start at 1; 0 means whole
 * element).
 */
public class Problem
{
   private final String type;
   private final String xpath;
   private final int firstLine;
   private final int firstColumn;
   private final int lastLine;
   private final int lastColumn;
   private final String message;

   public Problem(String type, String xpath, String message)
   {
      // All four numbers are 0, so the problem is about the whole element.
      this(type, xpath, 0, 0, 0, 0, message);
   }

   /**
    * Lines and columns start at 1. The span runs from the first line and column to the last one.
    */
   public Problem(String type, String xpath, int firstLine, int firstColumn, int lastLine,
                  int lastColumn, String message)
   {
      this.type = type;
      this.xpath = xpath;
      this.firstLine = firstLine;
      this.firstColumn = firstColumn;
      this.lastLine = lastLine;
      this.lastColumn = lastColumn;
      this.message = message;
   }

   public String getType()
   {
      return type;
   }

   public String getXPath()
   {
      return xpath;
   }

   public int getFirstLine()
   {
      return firstLine;
   }

   public int getFirstColumn()
   {
      return firstColumn;
   }

   public int getLastLine()
   {
      return lastLine;
   }

   public int getLastColumn()
   {
      return lastColumn;
   }

   public String getMessage()
   {
      return message;
   }

   @Override
   public String toString()
   {
      // Only the first line and column are shown; 0:0 means the whole element.
      return type + ": " + xpath + ":" + firstLine + ":" + firstColumn + ": " + message;
   }
}

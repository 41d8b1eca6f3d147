/*
 * Splices text into a property's string value at an offset, and undo cuts the same number of
 * characters out there again.
 */
package com.talvitec.model.core2;

/** Inserts text into the value of a property at an offset. */
public class InsertTextCommand extends TextCommand
{
   private final String text;
   private final int offset;

   public InsertTextCommand(Property property, String text, int offset, boolean merge)
   {
      super(property, merge);
      this.text = text;
      this.offset = offset;
   }

   public int getBeginIndex()
   {
      return offset;
   }

   @Override
   protected void executeOwn()
   {
      String s = text();
      property.setValue(s.substring(0, offset) + text + s.substring(offset));
   }

   @Override
   protected void undoOwn()
   {
      String s = text();
      // Assumes the inserted text still starts at offset: inserting "ab" at 2 into "xyz" gives
      // "xyabz", and undo removes indexes 2 and 3.
      property.setValue(s.substring(0, offset) + s.substring(offset + text.length()));
   }
}

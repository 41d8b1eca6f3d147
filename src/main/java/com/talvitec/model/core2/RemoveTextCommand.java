/*
 * Cuts a range out of a property's text and keeps the cut part, so undo can splice it back in at
 * the same offset.
 */
package com.talvitec.model.core2;

/** Removes length characters at an offset from the value of a property. */
public class RemoveTextCommand extends TextCommand
{
   private final int offset;
   private final int length;
   private String removed;

   public RemoveTextCommand(Property property, int offset, int length, boolean merge)
   {
      super(property, merge);
      this.offset = offset;
      this.length = length;
   }

   public int getBeginIndex()
   {
      return offset;
   }

   @Override
   protected void executeOwn()
   {
      String s = text();
      // Example: text "abcdef", offset 2, length 3 removes "cde" and leaves "abf"; undo inserts
      // "cde" at 2, giving "abcdef" again.
      removed = s.substring(offset, offset + length);
      property.setValue(s.substring(0, offset) + s.substring(offset + length));
   }

   @Override
   protected void undoOwn()
   {
      String s = text();
      property.setValue(s.substring(0, offset) + removed + s.substring(offset));
   }
}

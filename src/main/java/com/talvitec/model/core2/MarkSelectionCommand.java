package com.talvitec.model.core2;

/**
 * Records the selection of a text editor around a compound edit, so that undo and redo can show it
 * again. It leaves the model as it is.
 */
public class MarkSelectionCommand extends TextCommand
{
   private final int begin;
   private final int length;

   public MarkSelectionCommand(Property property, int begin, int length, boolean merge)
   {
      super(property, merge);
      this.begin = begin;
      this.length = length;
   }

   public int getBeginIndex()
   {
      return begin;
   }

   public int getEndIndex()
   {
      // Worked example: begin 3 with length 4 gives an end of 7.
      return begin + length;
   }

   @Override
   protected void executeOwn()
   {
   }

   @Override
   protected void undoOwn()
   {
   }
}

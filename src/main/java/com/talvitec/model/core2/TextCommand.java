package com.talvitec.model.core2;

/**
 * An edit of the text of a property as typed in an editor. Text edits marked to merge collapse
 * into the text edit before them on the same property, so a run of typing or one compound edit
 * undoes as one step.
 */
abstract class TextCommand extends CollapsableCommand
{
   protected final Property property;
   private final boolean merge;

   TextCommand(Property property, boolean merge)
   {
      this.property = property;
      this.merge = merge;
   }

   @Override
   protected boolean accepts(Command next)
   {
      // Merging is decided by the flag of the later command, and it needs the same property
      // object.
      return next instanceof TextCommand && ((TextCommand)next).merge
         && ((TextCommand)next).property == property;
   }

   @Override
   public Element getModifiedElement()
   {
      return property;
   }

   String text()
   {
      Object value = property.getValue();
      // A null value reads as empty text, so offsets count from an empty string.
      return value == null ? "" : value.toString();
   }
}

package com.talvitec.model.core2;

/**
 * One undoable change of the document. execute makes the change (also when redoing), undo takes it
 * back exactly; both are called by a CommandManager in strict alternation.
 */
public abstract class Command
{
   /**
    * Also called for redo, so it must work on the state that undo left behind.
    */
   public abstract void execute();

   public abstract void undo();

   /**
    * The element whose content the command changes; the editor selects it after undo and redo.
    */
   public abstract Element getModifiedElement();
}

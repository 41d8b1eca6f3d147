package com.talvitec.model.core2;

/**
 * Told by a CommandManager after each step it executes, undoes or redoes.
 */
public interface CommandListener
{
   void executed(CommandManager manager, Command command);

   /**
    * Called after the command is undone and already waits for redo.
    */
   void undone(CommandManager manager, Command command);

   void redone(CommandManager manager, Command command);
}

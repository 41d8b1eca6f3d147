package com.talvitec.model.core2;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * A command that later commands can be collapsed into (CommandManager.mergeExecute), so that a
 * run of small edits undoes and redoes as one step. Subclasses make their own change in
 * executeOwn and undoOwn; the collapsed parts follow it on execute and go first on undo.
 */
public abstract class CollapsableCommand extends Command
{
   private final List<Command> parts = new ArrayList<>();

   /**
    * Whether next, which has just been executed, belongs to the same step as this command.
    */
   protected abstract boolean accepts(Command next);

   protected abstract void executeOwn();

   protected abstract void undoOwn();

   final boolean collapse(Command next)
   {
      // Collapsing a command into itself would make execute and undo recurse without end.
      if (next == this || !accepts(next))
      {
         return false;
      }
      // The part has already been executed by the manager, so it is only recorded here.
      parts.add(next);
      return true;
   }

   /**
    * The part collapsed last, empty when nothing was collapsed into this command.
    */
   public final Optional<Command> getLast()
   {
      return parts.isEmpty() ? Optional.empty() : Optional.of(parts.get(parts.size() - 1));
   }

   @Override
   public final void execute()
   {
      executeOwn();
      for (Command part : parts)
      {
         part.execute();
      }
   }

   @Override
   public final void undo()
   {
      // Parts are undone newest first and before the own change, the reverse of execute.
      for (int i = parts.size() - 1; i >= 0; i--)
      {
         parts.get(i).undo();
      }
      undoOwn();
   }
}

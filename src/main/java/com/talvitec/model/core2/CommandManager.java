package com.talvitec.model.core2;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Runs commands and keeps the undo and redo history of one document part. Executing a new step
 * clears the redo history. Listeners hear of every step executed, undone or redone, also a listener
 * that the undone or redone step itself removes (the window, when the step clears its selection).
 */
public class CommandManager
{
   private final Deque<Command> undoStack = new ArrayDeque<>();
   private final Deque<Command> redoStack = new ArrayDeque<>();
   private final List<CommandListener> listeners = new ArrayList<>();

   public void execute(Command command)
   {
      command.execute();
      push(command);
      fireExecuted(command);
   }

   /**
    * Several commands as one step; an empty array adds no step.
    */
   public void execute(Command[] commands)
   {
      // A single command is run as itself, not wrapped, so it keeps its own modified element and
      // mergeExecute can still collapse into it.
      if (commands.length == 1)
      {
         execute(commands[0]);
      }
      else if (commands.length > 1)
      {
         execute(new CompoundCommand(commands));
      }
   }

   /**
    * Executes command and collapses it into the last step when that step accepts it; otherwise
    * the command becomes a step of its own.
    */
   public void mergeExecute(Command command)
   {
      command.execute();
      // The newest step, or null when the history is empty.
      Command last = undoStack.peek();
      // A collapsed command becomes no step of its own, but it still ends the redo history and is
      // reported as executed.
      if (last instanceof CollapsableCommand && ((CollapsableCommand) last).collapse(command))
      {
         redoStack.clear();
      }
      else
      {
         push(command);
      }
      fireExecuted(command);
   }

   private void push(Command command)
   {
      undoStack.push(command);
      // A new step makes the undone steps no longer redoable.
      redoStack.clear();
   }

   public void undo()
   {
      // With an empty history pop throws NoSuchElementException.
      Command command = undoStack.pop();
      // The listeners are copied before undoing, so one that the step itself removes still hears
      // of it.
      List<CommandListener> heard = new ArrayList<>(listeners);
      command.undo();
      redoStack.push(command);
      for (CommandListener listener : heard)
      {
         listener.undone(this, command);
      }
   }

   public void redo()
   {
      Command command = redoStack.pop();
      List<CommandListener> heard = new ArrayList<>(listeners);
      command.execute();
      undoStack.push(command);
      for (CommandListener listener : heard)
      {
         listener.redone(this, command);
      }
   }

   private void fireExecuted(Command command)
   {
      // Iterates a copy, so a listener may remove itself while being told.
      for (CommandListener listener : new ArrayList<>(listeners))
      {
         listener.executed(this, command);
      }
   }

   public void addCommandListener(CommandListener listener)
   {
      listeners.add(listener);
   }

   public void removeCommandListener(CommandListener listener)
   {
      listeners.remove(listener);
   }
}

package com.talvitec.model.core2;

/**
 * Several commands run as one step: executed in order, undone in reverse order.
 */
public class CompoundCommand extends Command
{
   private final Command[] commands;

   public CompoundCommand(Command[] commands)
   {
      // The array is kept, not copied, so later changes to it change the step.
      this.commands = commands;
   }

   @Override
   public void execute()
   {
      for (Command command : commands)
      {
         command.execute();
      }
   }

   @Override
   public void undo()
   {
      for (int i = commands.length - 1; i >= 0; i--)
      {
         commands[i].undo();
      }
   }

   @Override
   public Element getModifiedElement()
   {
      // An empty compound names no element.
      return commands.length == 0 ? null : commands[0].getModifiedElement();
   }
}

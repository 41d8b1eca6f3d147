package com.talvitec.model.core2;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a location the initial one of its template (the flag "init"), taking the flag from the
 * location that had it, or takes the flag from the location.
 */
public class SetInitialLocationCommand extends Command
{
   private final Element location;
   private final boolean initial;
   private final List<Command> changes = new ArrayList<>();

   public SetInitialLocationCommand(Element location, boolean initial)
   {
      this.location = location;
      this.initial = initial;
   }

   @Override
   public void execute()
   {
      // Cleared so that a redo builds the changes again from the template as it is now.
      changes.clear();
      if (initial)
      {
         for (Node n = location.getTemplate().getFirst(); n != null; n = n.getNext())
         {
            // Only local flags are taken; an init that comes from a prototype is left alone.
            if (n != location && n.isPropertyLocal("init"))
            {
               changes.add(new SetPropertyCommand(n, "init", null));
            }
         }
      }
      // The change to this location comes after the others lose the flag; null removes its local
      // flag.
      changes.add(new SetPropertyCommand(location, "init", initial ? Boolean.TRUE : null));
      for (Command c : changes)
      {
         c.execute();
      }
   }

   @Override
   public void undo()
   {
      for (int i = changes.size() - 1; i >= 0; i--)
      {
         changes.get(i).undo();
      }
   }

   @Override
   public Element getModifiedElement()
   {
      return location;
   }
}

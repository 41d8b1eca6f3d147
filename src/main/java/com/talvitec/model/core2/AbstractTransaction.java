package com.talvitec.model.core2;

/**
 * A change that a tool makes step by step while the user drags: it is applied to the document as
 * soon as it is created, so the canvas shows it, follows the pointer through move, and then either
 * becomes one undo step (commit) or is taken back without a trace (cancel).
 */
public abstract class AbstractTransaction extends Command
{
   protected final CommandManager manager;
   /**
    * Starts true because the change is already made when the transaction is created.
    */
   private boolean applied = true;

   protected AbstractTransaction(CommandManager manager)
   {
      this.manager = manager;
   }

   public abstract void move(int x, int y);

   /**
    * Makes the whole change again, as it stood when undone.
    */
   protected abstract void apply();

   /**
    * Takes the whole change back.
    */
   protected abstract void revert();

   /**
    * Executing a transaction that is still applied changes nothing, so it can be handed to
    * CommandManager.execute, alone or in an array, after it was built.
    */
   @Override
   public final void execute()
   {
      // Skipping while applied lets commit hand the live transaction to the manager without making
      // the change twice; after an undo, redo makes it again.
      if (!applied)
      {
         apply();
         applied = true;
      }
   }

   @Override
   public final void undo()
   {
      revert();
      applied = false;
   }

   public void commit()
   {
      manager.execute(this);
   }

   public void cancel()
   {
      // Reverts without the manager, so no undo step is left behind.
      undo();
   }
}

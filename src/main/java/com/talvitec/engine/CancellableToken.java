package com.talvitec.engine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Shared by the requests of one view: cancelling it cancels them all and drops their callbacks,
 * which run through the token's dispatcher.
 */
public class CancellableToken
{
   final EventDispatcher dispatcher;
   private final List<CompletableFuture<?>> futures = new ArrayList<>();
   private volatile boolean cancelled;

   public CancellableToken(EventDispatcher dispatcher)
   {
      this.dispatcher = dispatcher;
   }

   /**
    * A future registered after cancel() is cancelled at once instead of being kept.
    */
   synchronized void register(CompletableFuture<?> future)
   {
      if (cancelled)
      {
         future.cancel(false);
         return;
      }
      // Finished futures are pruned here so the list does not grow over a long view.
      futures.removeIf(CompletableFuture::isDone);
      futures.add(future);
   }

   public void cancel()
   {
      List<CompletableFuture<?>> pending;
      // The flag and the list are changed under the lock so register() cannot slip a future in
      // between them.
      synchronized (this)
      {
         cancelled = true;
         pending = new ArrayList<>(futures);
         futures.clear();
      }
      // The futures are cancelled outside the lock.
      for (CompletableFuture<?> f : pending)
      {
         f.cancel(false);
      }
   }

   public boolean isCancelled()
   {
      return cancelled;
   }
}

package com.talvitec.engine;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CompletionStage;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.SwingUtilities;

/**
 * A CompletableFuture whose swing* callbacks run on the Swing thread (or the dispatcher of its
 * cancel token). A handled failure stops the chain: the future returned by swingExceptionally is
 * cancelled, and cancellations never reach a failure handler.
 */
public class SwingFuture<T> extends CompletableFuture<T>
{
   /** A failure handler; not generic, so that it keeps its Throwable on a raw SwingFuture. */
   public interface ErrorHandler
   {
      void accept(Throwable error);
   }

   private volatile CancellableToken cancelToken;

   public SwingFuture()
   {
   }

   /**
    * Every dependent stage is made here, so it inherits the cancel token and its dispatcher; the
    * token is not registered for it.
    */
   @Override
   public <U> SwingFuture<U> newIncompleteFuture()
   {
      SwingFuture<U> f = new SwingFuture<>();
      f.cancelToken = cancelToken;
      return f;
   }

   public static <U> SwingFuture<U> completedFuture(U value)
   {
      SwingFuture<U> f = new SwingFuture<>();
      f.complete(value);
      return f;
   }

   public static <U> SwingFuture<U> failedFuture(Throwable ex)
   {
      SwingFuture<U> f = new SwingFuture<>();
      f.completeExceptionally(ex);
      return f;
   }

   /**
    * Completes once all have; if any failed, it fails with a CompletionException holding one such
    * failure. The result has no cancel token.
    */
   public static SwingFuture<Void> allOf(SwingFuture<?>... futures)
   {
      SwingFuture<Void> f = new SwingFuture<>();
      CompletableFuture.allOf(futures).whenComplete((v, ex) -> {
         if (ex != null)
         {
            f.completeExceptionally(ex);
         }
         else
         {
            f.complete(null);
         }
      });
      return f;
   }

   public SwingFuture<T> setCancelToken(CancellableToken token)
   {
      this.cancelToken = token;
      if (token != null)
      {
         token.register(this);
      }
      return this;
   }

   /**
    * Without a token the action goes to the Swing thread; with a cancelled token it is dropped.
    */
   private void dispatch(Runnable r)
   {
      CancellableToken token = cancelToken;
      if (token == null)
      {
         SwingUtilities.invokeLater(r);
      }
      else if (!token.isCancelled())
      {
         token.dispatcher.invokeLater(() -> {
            // Checked again on the dispatcher thread, as the token may be cancelled while the
            // action waits in the queue.
            if (!token.isCancelled())
            {
               r.run();
            }
         });
      }
   }

   /**
    * Dependent stages see a failure wrapped in CompletionException; handlers get the original
    * cause.
    */
   private static Throwable unwrap(Throwable ex)
   {
      return ex instanceof CompletionException && ex.getCause() != null ? ex.getCause() : ex;
   }

   /** Runs the consumer with the value on the Swing thread; a failure passes on. */
   public SwingFuture<Void> swingAccept(Consumer<? super T> action)
   {
      SwingFuture<Void> next = newIncompleteFuture();
      whenComplete((value, ex) -> {
         if (ex != null)
         {
            // A cancellation arrives here too, as a CancellationException, so next ends cancelled
            // as well.
            next.completeExceptionally(unwrap(ex));
            return;
         }
         dispatch(() -> {
            try
            {
               action.accept(value);
               next.complete(null);
            }
            catch (Throwable t)
            {
               // A throwing consumer fails next rather than escaping onto the dispatcher thread.
               next.completeExceptionally(t);
            }
         });
      });
      return next;
   }

   /** Runs the action on the Swing thread once this future has succeeded. */
   public SwingFuture<Void> swingRun(Runnable action)
   {
      return swingAccept(value -> action.run());
   }

   /**
    * Hands a failure (not a cancellation) to the handler on the Swing thread. The returned future
    * gets the value on success and is cancelled on failure.
    */
   public SwingFuture<T> swingExceptionally(ErrorHandler handler)
   {
      SwingFuture<T> next = newIncompleteFuture();
      whenComplete((value, ex) -> {
         if (ex == null)
         {
            next.complete(value);
            return;
         }
         Throwable cause = unwrap(ex);
         if (!(cause instanceof CancellationException))
         {
            dispatch(() -> handler.accept(cause));
         }
         // Cancelling rather than completing keeps later swingAccept steps from running and later
         // swingExceptionally handlers from reporting the same failure.
         next.cancel(false);
      });
      return next;
   }

   @Override
   public SwingFuture<T> copy()
   {
      return (SwingFuture<T>) super.copy();
   }

   /**
    * The casts hold because CompletableFuture builds each dependent stage through
    * newIncompleteFuture.
    */
   @Override
   public <U> SwingFuture<U> thenApply(Function<? super T, ? extends U> fn)
   {
      return (SwingFuture<U>) super.thenApply(fn);
   }

   @Override
   public <U> SwingFuture<U> thenApplyAsync(Function<? super T, ? extends U> fn)
   {
      return (SwingFuture<U>) super.thenApplyAsync(fn);
   }

   @Override
   public SwingFuture<Void> thenAccept(Consumer<? super T> action)
   {
      return (SwingFuture<Void>) super.thenAccept(action);
   }

   @Override
   public SwingFuture<Void> thenRun(Runnable action)
   {
      return (SwingFuture<Void>) super.thenRun(action);
   }

   @Override
   public <U> SwingFuture<U> thenCompose(Function<? super T, ? extends CompletionStage<U>> fn)
   {
      return (SwingFuture<U>) super.thenCompose(fn);
   }

   @Override
   public SwingFuture<T> exceptionally(Function<Throwable, ? extends T> fn)
   {
      return (SwingFuture<T>) super.exceptionally(fn);
   }

   @Override
   public SwingFuture<T> whenComplete(BiConsumer<? super T, ? super Throwable> action)
   {
      return (SwingFuture<T>) super.whenComplete(action);
   }
}

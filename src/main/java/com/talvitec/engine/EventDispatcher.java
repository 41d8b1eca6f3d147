package com.talvitec.engine;

/**
 * Runs engine callbacks on the thread that owns the views.
 */
public interface EventDispatcher
{
   /**
    * The same pair of calls SwingUtilities offers, so the Swing thread can serve as one.
    */
   void invokeLater(Runnable runnable);

   boolean isEventDispatchThread();
}

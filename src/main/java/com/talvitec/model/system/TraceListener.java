package com.talvitec.model.system;

/**
 * Told by a trace of each transition appended to it and of each one taken off it.
 */
public interface TraceListener
{
   /**
    * Gets one call per transition added; remove is the counterpart for one taken off.
    */
   void append(AbstractTransition transition);

   void remove(AbstractTransition transition);
}

package com.talvitec.engine.protocol;

/**
 * Text (a trace file, an expression) that cannot be read.
 */
public class ParseException extends RuntimeException
{
   /**
    * Unchecked and outside EngineException, so a handler that catches EngineException does not
    * catch it.
    */
   public ParseException(String message)
   {
      super(message);
   }
}

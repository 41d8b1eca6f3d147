package com.talvitec.engine;

/**
 * A request the engine answered with an error.
 */
public class EngineException extends RuntimeException
{
   /**
    * Unchecked, so it can pass through future callbacks undeclared.
    */
   public EngineException(String message)
   {
      super(message);
   }

   public EngineException(String message, Throwable cause)
   {
      super(message, cause);
   }
}

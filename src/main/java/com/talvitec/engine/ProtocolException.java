package com.talvitec.engine;

/**
 * A message that does not follow the engine protocol.
 */
public class ProtocolException extends EngineException
{
   /**
    * An EngineException, so handlers of engine errors also catch these.
    */
   public ProtocolException(String message)
   {
      super(message);
   }

   public ProtocolException(String message, Throwable cause)
   {
      super(message, cause);
   }
}

package com.talvitec.engine.connection;

import com.talvitec.engine.EngineException;

/**
 * The engine could not be started or reached, or the connection to it broke.
 */
public class ServerUnavailableException extends EngineException
{
   /**
    * Unchecked: start and RemoteConnection.open throw it without declaring it.
    */
   public ServerUnavailableException(String message, Throwable cause)
   {
      super(message, cause);
   }
}

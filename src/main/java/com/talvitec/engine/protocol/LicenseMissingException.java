package com.talvitec.engine.protocol;

import com.talvitec.engine.EngineException;

/**
 * The engine refused a request for want of a licence.
 */
public class LicenseMissingException extends EngineException
{
   /**
    * Carries only a message, with no cause to chain.
    */
   public LicenseMissingException(String message)
   {
      super(message);
   }
}

package com.talvitec.engine;

/**
 * Told about the engine connection; calls may come from the engine's worker thread.
 */
public interface ConnectionListener
{
   /**
    * Called on the worker thread, before the engine is opened.
    */
   void beforeConnected();

   void afterConnected();

   void disconnected();

   void licenseConfirmed();

   void noLicenseException();
}

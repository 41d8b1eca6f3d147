/*
 * Connects to the engine, then checks that each licence call either fails with
 * LicenseMissingException or answers with no licensee, and that the connection listener hears of
 * the refusal.
 */
package com.talvitec.engine;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvitec.engine.protocol.LicenseMissingException;

import java.util.concurrent.CompletionException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

/**
 * The client against the engine the program comes with (the stand-in, from bin/ of the install
 * directory): every licence question is refused, which the jobs behind the licence check rest on.
 */
class EngineTest
{
   @Test
   void licenceRefused()
   {
      Engine engine = new Engine();
      // An AtomicBoolean gives the anonymous listener a final holder it can set from its callback.
      AtomicBoolean told = new AtomicBoolean();
      engine.addConnectionListener(new ConnectionListener()
      {
         public void beforeConnected() {}
         public void afterConnected() {}
         public void disconnected() {}
         public void licenseConfirmed() {}
         public void noLicenseException()
         {
            told.set(true);
         }
      });
      try
      {
         // join blocks until the connection is made, so the licence calls below run on a connected
         // engine.
         engine.connect().join();
         assertFalse(engine.getIsLicensed());
         // join wraps the failure of the future in CompletionException, so the test looks at its
         // cause.
         CompletionException e = assertThrows(CompletionException.class, () -> engine.connectLicense().join());
         assertInstanceOf(LicenseMissingException.class, e.getCause());
         // By the time the failed future is seen, the noLicenseException callback has already run.
         assertTrue(told.get());
         // Unlike the other calls, getLicensee completes normally and yields null.
         assertNull(engine.getLicensee().join());
         e = assertThrows(CompletionException.class, () -> engine.getLeaseRequest("KEY", "30").join());
         assertInstanceOf(LicenseMissingException.class, e.getCause());
         e = assertThrows(CompletionException.class, () -> engine.leaseInstall("LEASE").join());
         assertInstanceOf(LicenseMissingException.class, e.getCause());
      }
      finally
      {
         // Runs even after a failed assertion, so the engine is disconnected at the end of every
         // run.
         engine.forceDisconnect();
      }
   }
}

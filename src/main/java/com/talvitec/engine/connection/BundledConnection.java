package com.talvitec.engine.connection;

import com.talvitec.engine.BinaryResolution;

import java.io.File;

/**
 * The engine that comes with the program: bin/talvitec-engine of the install directory, or the
 * path given with --enginePath.
 */
public class BundledConnection extends LocalConnection
{
   public static final String NAME = "Bundled";
   public static final String BINARY = "talvitec-engine";
   /**
    * Static and read on every call, so setting it affects existing connections too; null falls
    * back to the resolved binary.
    */
   private static File bundledEngine;

   public BundledConnection(BinaryResolution resolution)
   {
      super(NAME, resolution.getBinary(BINARY));
   }

   public static void setBundledEngine(File engine)
   {
      bundledEngine = engine;
   }

   @Override
   public File getServerBinary()
   {
      return bundledEngine != null ? bundledEngine : super.getServerBinary();
   }
}

/*
 * Connection that runs an engine program on this machine: open() passes the binary's path, with no
 * arguments, to Connection.start(), which launches it as a child process.
 */
package com.talvitec.engine.connection;

import java.io.File;
import java.util.List;

/**
 * An engine program on this machine, started as a child process.
 */
public class LocalConnection extends Connection
{
   private final File serverBinary;

   public LocalConnection(String name, File serverBinary)
   {
      super(name);
      this.serverBinary = serverBinary;
   }

   public File getServerBinary()
   {
      return serverBinary;
   }

   @Override
   public Channel open()
   {
      return start(List.of(getServerBinary().getPath()));
   }

   @Override
   public String toString()
   {
      return getName() + " (" + getServerBinary() + ")";
   }
}

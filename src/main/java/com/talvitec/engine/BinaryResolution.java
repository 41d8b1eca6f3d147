package com.talvitec.engine;

import java.io.File;

/**
 * The install directory and where the bundled programs lie in it (bin/).
 */
public class BinaryResolution
{
   private final File installDirectory;

   public BinaryResolution(File installDirectory)
   {
      this.installDirectory = installDirectory;
   }

   public File getInstallDirectory()
   {
      return installDirectory;
   }

   /** The launcher of a bundled program: bin/NAME, or bin/NAME.bat on Windows. */
   public File getBinary(String name)
   {
      // A missing os.name property reads as empty, so the plain name without .bat is used.
      boolean windows = System.getProperty("os.name", "").toLowerCase().startsWith("windows");
      // For example, name "server" on Windows gives INSTALL/bin/server.bat, and elsewhere
      // INSTALL/bin/server.
      return new File(new File(installDirectory, "bin"), windows ? name + ".bat" : name);
   }
}

package com.talvitec.engine;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keeps a report of an unexpected failure in the user's home directory.
 */
public final class CrashSaver
{
   private CrashSaver()
   {
   }

   /** Writes the report to ~/.talvitec/crash-SOURCE-TIME.txt; a failure to write is printed only. */
   public static void SaveCrash(String source, String report)
   {
      // The report goes under the home directory, which is created if it is missing.
      File dir = new File(System.getProperty("user.home"), ".talvitec");
      // The time is kept to the second. A second report from the same source in the same second
      // overwrites the first, because Files.write truncates.
      String time = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
      try
      {
         Files.createDirectories(dir.toPath());
         Files.write(new File(dir, "crash-" + source + "-" + time + ".txt").toPath(),
                     report.getBytes(StandardCharsets.UTF_8));
      }
      catch (IOException e)
      {
         System.err.println("Cannot save crash report: " + e.getMessage());
      }
   }
}

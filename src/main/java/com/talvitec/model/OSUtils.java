package com.talvitec.model;

/**
 * The platform the program runs on, read from the os.name property.
 */
public final class OSUtils
{
   public enum OS
   {
      LINUX, MACOS, WIN
   }

   private OSUtils()
   {
   }

   public static OS getOS()
   {
      // The empty default sends a missing property through both tests to LINUX.
      String name = System.getProperty("os.name", "").toLowerCase();
      if (name.startsWith("win"))
      {
         return OS.WIN;
      }
      if (name.startsWith("mac") || name.contains("darwin"))
      {
         return OS.MACOS;
      }
      // Any name matching neither test counts as Linux.
      return OS.LINUX;
   }
}

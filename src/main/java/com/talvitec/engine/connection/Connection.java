/*
 * Abstract base for the ways of reaching an engine, each named by getName(). Every subclass
 * implements open() to hand back a Channel or throw ServerUnavailableException, and start()
 * launches a command as a child process for subclasses that run a local program.
 */
package com.talvitec.engine.connection;

/**
 * A way to reach an engine, chosen by name in the engine menu.
 */
public abstract class Connection implements Cloneable
{
   private final String name;

   protected Connection(String name)
   {
      this.name = name;
   }

   public String getName()
   {
      return name;
   }

   /** Starts or reaches the engine. */
   public abstract Channel open() throws ServerUnavailableException;

   @Override
   public Connection clone()
   {
      try
      {
         return (Connection) super.clone();
      }
      catch (CloneNotSupportedException e)
      {
         // The class implements Cloneable, so Object.clone cannot throw here; reaching this line
         // would be a programming error.
         throw new AssertionError(e);
      }
   }

   protected static Channel start(java.util.List<String> command)
   {
      try
      {
         ProcessBuilder pb = new ProcessBuilder(command);
         // The child's standard error goes straight to this program's standard error, so the
         // engine's diagnostics stay visible.
         pb.redirectError(ProcessBuilder.Redirect.INHERIT);
         return Channel.of(pb.start());
      }
      catch (Exception e)
      {
         // Any failure to launch, such as a missing binary, is reported with the full command
         // line.
         throw new ServerUnavailableException("Cannot start the engine " + String.join(" ", command) + ": " + e.getMessage(), e);
      }
   }
}

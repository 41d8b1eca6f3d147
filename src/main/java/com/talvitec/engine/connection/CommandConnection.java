/*
 * Runs a user-given command line as an engine process: open splits the command into words and
 * hands them to start, and the name and command are kept for display.
 */
package com.talvitec.engine.connection;

import java.util.ArrayList;
import java.util.List;

/**
 * A command line whose process speaks the engine protocol on its standard streams. Words are
 * split at blanks; double quotes keep blanks inside a word.
 */
public class CommandConnection extends Connection
{
   private final String command;

   public CommandConnection(String name, String command)
   {
      super(name);
      this.command = command;
   }

   public String getCommand()
   {
      return command;
   }

   @Override
   public Channel open()
   {
      return start(split(command));
   }

   /**
    * A quote flips quoting, is dropped and starts a word even when empty, so "" gives an empty
    * word. For example, run "my file" -x gives [run, my file, -x], and a"b c"d gives the single
    * word ab cd.
    */
   static List<String> split(String line)
   {
      List<String> words = new ArrayList<>();
      StringBuilder word = null;
      boolean quoted = false;
      for (char c : line.toCharArray())
      {
         if (c == '"')
         {
            quoted = !quoted;
            if (word == null)
            {
               word = new StringBuilder();
            }
         }
         else if (Character.isWhitespace(c) && !quoted)
         {
            if (word != null)
            {
               words.add(word.toString());
               word = null;
            }
         }
         else
         {
            if (word == null)
            {
               word = new StringBuilder();
            }
            word.append(c);
         }
      }
      // Keeps the last word when no blank follows it; after an unclosed quote, everything to the
      // end, blanks included, is that word.
      if (word != null)
      {
         words.add(word.toString());
      }
      return words;
   }

   @Override
   public String toString()
   {
      return getName() + " (" + command + ")";
   }
}

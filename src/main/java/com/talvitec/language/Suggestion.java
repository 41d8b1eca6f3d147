package com.talvitec.language;

/**
 * One completion offered by the language server: the name (a dotted path for members) and its
 * kind.
 */
public final class Suggestion
{
   public enum Type
   {
      VARIABLE, FUNCTION, TYPE, CHANNEL, PROCESS
   }

   /**
    * The text offered for completion; for a member it is the whole dotted path, not the last name
    * alone.
    */
   public final String content;
   public final Type type;

   public Suggestion(String content, Type type)
   {
      this.content = content;
      this.type = type;
   }
}

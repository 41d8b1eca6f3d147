package com.talvitec.engine;

/**
 * An option with a typed value and its default.
 */
public abstract class ValueOption<T> extends Option
{
   private final T defaultValue;

   protected ValueOption(String name, String display, T defaultValue)
   {
      super(name, display);
      this.defaultValue = defaultValue;
   }

   /**
    * Narrowed to T, so typed callers need no cast.
    */
   @Override
   public T getDefaultValue()
   {
      return defaultValue;
   }
}

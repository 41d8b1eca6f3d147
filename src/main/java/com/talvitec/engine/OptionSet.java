package com.talvitec.engine;

import com.talvitec.model.core2.EngineSettings;

import java.util.List;

/**
 * A named group of options, edited together in one dialog.
 */
public class OptionSet extends Option
{
   private final List<Option> options;

   public OptionSet(String name, String display, List<Option> options)
   {
      super(name, display);
      this.options = options;
   }

   public List<Option> getOptions()
   {
      return options;
   }

   @Override
   public Object getDefaultValue()
   {
      // A set has no value of its own; EngineOptions flattens sets away before reading defaults or
      // values.
      return null;
   }

   @Override
   public Object parse(String text)
   {
      return null;
   }

   /** Set when any of its options is. */
   @Override
   public boolean isSet(EngineSettings settings)
   {
      // Recurses into nested sets; an empty set is never set.
      for (Option o : options)
      {
         if (o.isSet(settings))
         {
            return true;
         }
      }
      return false;
   }

   @Override
   public void accept(OptionVisitor visitor)
   {
      // Visits only the set itself; optionsAccept reaches its options.
      visitor.visit(this);
   }

   /** Visits each option of the set. */
   public void optionsAccept(OptionVisitor visitor)
   {
      for (Option o : options)
      {
         o.accept(visitor);
      }
   }
}

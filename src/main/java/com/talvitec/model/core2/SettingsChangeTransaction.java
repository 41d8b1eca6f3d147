package com.talvitec.model.core2;

import com.talvitec.engine.ChoiceOption;
import com.talvitec.engine.Option;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the edits of an options dialog without touching the settings; execute writes them all
 * (a null value resets the option to its default). A dialog that is cancelled just drops it.
 */
public class SettingsChangeTransaction
{
   private final EngineSettings settings;
   /**
    * Keeps the order of the first edits; a later edit of the same option replaces the value but
    * keeps its place.
    */
   private final Map<Option, Object> changes = new LinkedHashMap<>();

   public SettingsChangeTransaction(EngineSettings settings)
   {
      this.settings = settings;
   }

   public void setValue(Option option, Object value)
   {
      changes.put(option, value);
   }

   /** Whether the option will have no value of its own once the changes are written. */
   public boolean willBeDefaultValue(ChoiceOption option)
   {
      if (changes.containsKey(option))
      {
         // A pending null means a reset, which leaves the option at its default.
         return changes.get(option) == null;
      }
      // With no pending edit, the settings decide as they are now.
      return !option.isSet(settings);
   }

   public void execute()
   {
      for (Map.Entry<Option, Object> change : changes.entrySet())
      {
         settings.setValue(change.getKey(), change.getValue());
      }
   }
}

/*
 * Turns the engine's JSON list of options into Option objects and answers questions about settings
 * against them. The list is kept as given, so visitors see its nesting, and a flat index by name
 * holds only the leaf options, since sets are opened up. That index drives the default settings,
 * the checking of settings and the values sent to the engine. parse builds each entry through
 * OptionAdapter, which picks the kind from "type" and goes back into itself for the members of a
 * set.
 */
package com.talvitec.engine;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvitec.engine.protocol.serializer.AbstractTypeAdapter;
import com.talvitec.model.core2.EngineSettings;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The options an engine offers, as it lists them: booleans, choices, integers, decimals and
 * named sets of these.
 */
public class EngineOptions
{
   private final List<Option> options;
   /**
    * Leaf options only, in the order they are first met; a later option with the same name
    * replaces the earlier one's entry but keeps its position.
    */
   private final Map<String, Option> byName = new LinkedHashMap<>();

   public EngineOptions(List<Option> options)
   {
      this.options = options;
      collect(options);
   }

   /**
    * Depth first, so the members of a set, and of sets inside it, are indexed in list order, while
    * the sets themselves never are.
    */
   private void collect(List<Option> list)
   {
      for (Option o : list)
      {
         if (o instanceof OptionSet)
         {
            collect(((OptionSet) o).getOptions());
         }
         else
         {
            byName.put(o.getName(), o);
         }
      }
   }

   /** The options as the engine's "options" answer lists them. */
   public static EngineOptions parse(JsonArray list)
   {
      // The adapter is registered for Option.class, so the context.deserialize call for a set's
      // members comes back through the same adapter.
      Gson gson = new GsonBuilder().registerTypeAdapter(Option.class, new OptionAdapter()).create();
      List<Option> result = new ArrayList<>();
      for (JsonElement e : list)
      {
         result.add(gson.fromJson(e, Option.class));
      }
      return new EngineOptions(result);
   }

   /**
    * Only the top level is visited; a visitor reaches a set's members by calling optionsAccept
    * itself.
    */
   public void accept(OptionVisitor visitor)
   {
      for (Option o : options)
      {
         o.accept(visitor);
      }
   }

   /** Settings holding the default of every option: the prototype of a document's settings. */
   public EngineSettings getDefaultSettings()
   {
      EngineSettings defaults = new EngineSettings(null);
      for (Option o : byName.values())
      {
         // Defaults are stored as text through format, e.g. an integer option with default 5
         // stores "5".
         defaults.setValue(o.getName(), o.format(o.getDefaultValue()));
      }
      return defaults;
   }

   /** Adds a message for each value in the settings that no option of this engine takes. */
   public void validate(EngineSettings settings, List<String> errors)
   {
      for (Map.Entry<String, String> e : settings.getValues().entrySet())
      {
         Option o = byName.get(e.getKey());
         if (o == null)
         {
            errors.add(e.getKey() + " is not an option of this engine");
         }
         else if (e.getValue() != null && o.parse(e.getValue()) == null)
         {
            // Reached when the value is present but parse rejects it, e.g. "12" for an integer
            // option with range 1 to 10; a null value is not checked.
            errors.add(o.getDisplay() + " cannot be " + e.getValue());
         }
      }
   }

   /** The value of every option under the settings (their own or their prototype's, else the default). */
   JsonObject values(EngineSettings settings)
   {
      JsonObject values = new JsonObject();
      for (Option o : byName.values())
      {
         String v = settings == null ? null : settings.getValue(o.getName());
         // A setting is used only when present and parseable; otherwise the default text is sent,
         // e.g. "abc" for an integer option gives its default.
         values.addProperty(o.getName(), v != null && o.parse(v) != null ? v : o.format(o.getDefaultValue()));
      }
      return values;
   }

   // {"type": "boolean"|"choice"|"integer"|"decimal"|"set", "name", "display", "default", ...}
   static final class OptionAdapter extends AbstractTypeAdapter implements JsonDeserializer<Option>
   {
      @Override
      public Option deserialize(JsonElement json, Type type, JsonDeserializationContext context)
      {
         JsonObject o = json.getAsJsonObject();
         String name = string(o, "name");
         String display = string(o, "display");
         switch (string(o, "type"))
         {
            case "boolean":
               return new BooleanOption(name, display, member(o, "default").getAsBoolean());
            case "integer":
               return new IntegerOption(name, display, member(o, "default").getAsInt(),
                                        member(o, "min").getAsInt(), member(o, "max").getAsInt());
            case "decimal":
               return new DecimalOption(name, display, member(o, "default").getAsDouble(),
                                        member(o, "min").getAsDouble(), member(o, "max").getAsDouble(),
                                        member(o, "fracMin").getAsInt(), member(o, "fracMax").getAsInt());
            case "choice":
               List<Choice> choices = new ArrayList<>();
               Choice def = null;
               for (JsonElement c : member(o, "choices").getAsJsonArray())
               {
                  // The default is found by value; if no choice matches, def stays null, and if
                  // several match, the last one wins.
                  Choice choice = new Choice(string(c.getAsJsonObject(), "value"), string(c.getAsJsonObject(), "display"));
                  choices.add(choice);
                  if (choice.getValue().equals(string(o, "default")))
                  {
                     def = choice;
                  }
               }
               return new ChoiceOption(name, display, choices, def);
            case "set":
               List<Option> inner = new ArrayList<>();
               for (JsonElement e : member(o, "options").getAsJsonArray())
               {
                  // A set's members go through the same switch, so sets can nest.
                  inner.add(context.deserialize(e, Option.class));
               }
               return new OptionSet(name, display, inner);
            default:
               // One unknown type fails the whole parse, because the exception escapes parse's
               // loop.
               throw new com.talvitec.engine.ProtocolException("Unknown option type in " + o);
         }
      }
   }
}

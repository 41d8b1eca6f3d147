package com.talvitec.model.system;

import com.talvitec.model.Translator;
import com.talvitec.model.core2.Template;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One process of the compiled system: an instance of a template with its arguments bound. Its
 * locations and edges are filled in by whoever builds the system (see TalvitecSystem), in index
 * order.
 */
public class Process
{
   /**
    * Matches whole identifiers only, so a parameter n is not replaced inside count.
    */
   private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

   private final int index;
   private final String name;
   private final Template template;
   private final Map<String, String> arguments;
   /**
    * Raw lists; getLocation and getEdge cast what they hold.
    */
   private final ArrayList locations = new ArrayList();
   private final ArrayList edges = new ArrayList();
   /**
    * Bound to this process; it reads arguments each time it is called.
    */
   private final Translator translator = this::bindArguments;

   /**
    * @param arguments maps the template's parameter names to the process's arguments; labels
    *                  of the template are shown with them replaced.
    */
   public Process(int index, String name, Template template, Map<String, String> arguments)
   {
      this.index = index;
      this.name = name;
      this.template = template;
      // The map is held as given, so later changes to it show in translations.
      this.arguments = arguments;
   }

   public int getIndex()
   {
      return index;
   }

   public String getName()
   {
      return name;
   }

   public Template getTemplate()
   {
      return template;
   }

   public Translator getTranslator()
   {
      return translator;
   }

   /** The SystemLocations of this process, by index. */
   public ArrayList getLocations()
   {
      return locations;
   }

   /** The SystemEdges of this process, by index. */
   public ArrayList getEdges()
   {
      return edges;
   }

   public SystemEdge getEdge(int i)
   {
      return (SystemEdge) edges.get(i);
   }

   public SystemLocation getLocation(int i)
   {
      return (SystemLocation) locations.get(i);
   }

   // Replaces each whole identifier that names a parameter by its argument.
   private String bindArguments(String text)
   {
      // Without arguments the text comes back unchanged, null included.
      if (text == null || arguments == null || arguments.isEmpty())
      {
         return text;
      }
      // Example: with id mapped to 2, "x[id] := id_max" becomes "x[2] := id_max".
      Matcher m = IDENTIFIER.matcher(text);
      StringBuilder out = new StringBuilder();
      while (m.find())
      {
         String arg = arguments.get(m.group());
         // quoteReplacement keeps "$" and "\" in an argument literal. An identifier that is not a
         // parameter is put back as it was.
         m.appendReplacement(out, Matcher.quoteReplacement(arg != null ? arg : m.group()));
      }
      m.appendTail(out);
      return out.toString();
   }

   @Override
   public String toString()
   {
      return name;
   }
}

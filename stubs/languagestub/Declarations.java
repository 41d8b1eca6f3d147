// Stand-in for the language server (host program): the names declared in one declaration text.
package languagestub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads the declarations of a text in the modelling language: variables, clocks, channels,
 * typedefs, functions, struct fields and process instantiations. Bodies, initialisers and array
 * sizes are skipped, not checked.
 */
final class Declarations
{
   /** One declared name with its kind (a Suggestion.Type name) and its type name. */
   static final class Decl
   {
      final String name;
      final String kind;
      final String type;
      final int offset;
      /** Fields when the declared type is an anonymous struct. */
      final Declarations fields;

      Decl(String name, String kind, String type, int offset, Declarations fields)
      {
         this.name = name;
         this.kind = kind;
         this.type = type;
         this.offset = offset;
         this.fields = fields;
      }
   }

   private static final Set<String> QUALIFIERS = Set.of("const", "urgent", "broadcast", "meta", "hybrid");

   final Map<String, Decl> names = new LinkedHashMap<>();
   /** Struct typedefs by type name. */
   final Map<String, Declarations> structs = new HashMap<>();

   private final List<String> tok = new ArrayList<>();
   private final List<Integer> pos = new ArrayList<>();

   static Declarations of(String text)
   {
      Declarations d = new Declarations();
      d.tokenize(text == null ? "" : text);
      d.declarations(0, d.tok.size());
      return d;
   }

   /** The parameters of a template, e.g. "int id, urgent chan &go". */
   static Declarations ofParameters(String text)
   {
      Declarations d = new Declarations();
      d.tokenize(text == null ? "" : text);
      int i = 0;
      while (i < d.tok.size())
      {
         int end = d.until(i, d.tok.size(), ",");
         d.variable(i, end);
         i = end + 1;
      }
      return d;
   }

   /** Fields of a struct type, following typedef names. */
   Declarations fieldsOf(Decl decl)
   {
      return decl.fields != null ? decl.fields : structs.get(decl.type);
   }

   private void tokenize(String s)
   {
      int i = 0;
      while (i < s.length())
      {
         char c = s.charAt(i);
         if (Character.isWhitespace(c))
            i++;
         else if (s.startsWith("//", i))
         {
            int e = s.indexOf('\n', i);
            i = e < 0 ? s.length() : e;
         }
         else if (s.startsWith("/*", i))
         {
            int e = s.indexOf("*/", i + 2);
            i = e < 0 ? s.length() : e + 2;
         }
         else if (Character.isLetterOrDigit(c) || c == '_')
         {
            int start = i;
            while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_'))
               i++;
            add(s.substring(start, i), start);
         }
         else if (c == '"')
         {
            int start = i++;
            while (i < s.length() && s.charAt(i) != '"')
               i += s.charAt(i) == '\\' ? 2 : 1;
            add(s.substring(start, Math.min(++i, s.length())), start);
         }
         else
         {
            add(String.valueOf(c), i);
            i++;
         }
      }
   }

   private void add(String t, int p)
   {
      tok.add(t);
      pos.add(p);
   }

   private static boolean isName(String t)
   {
      return !t.isEmpty() && (Character.isLetter(t.charAt(0)) || t.charAt(0) == '_');
   }

   private String at(int i, int end)
   {
      return i < end ? tok.get(i) : "";
   }

   /** Index of the bracket closing the one at i, or end. */
   private int close(int i, int end)
   {
      int depth = 0;
      for (; i < end; i++)
      {
         String t = tok.get(i);
         if (t.equals("(") || t.equals("[") || t.equals("{"))
            depth++;
         else if ((t.equals(")") || t.equals("]") || t.equals("}")) && --depth == 0)
            return i;
      }
      return end;
   }

   /** Index of the first of the given tokens at bracket depth 0 from i, or end. */
   private int until(int i, int end, String... stops)
   {
      while (i < end)
      {
         String t = tok.get(i);
         for (String stop : stops)
            if (t.equals(stop))
               return i;
         if (t.equals("(") || t.equals("[") || t.equals("{"))
            i = close(i, end);
         i++;
      }
      return end;
   }

   private void declarations(int i, int end)
   {
      while (i < end)
      {
         String t = tok.get(i);
         if (t.equals(";") || !isName(t))
            i++;
         else if (t.equals("typedef"))
            i = typedef(i + 1, end);
         else if (t.equals("system"))
            i = systemLine(i + 1, end);
         else if (t.equals("chan") && at(i + 1, end).equals("priority"))
            i = until(i, end, ";") + 1;
         else if (at(i + 1, end).equals("{"))
            i = close(i + 1, end) + 1; // sections such as progress { ... }
         else if (at(i + 1, end).equals("=") || at(i + 1, end).equals("(") && isInstantiation(i, end))
         {
            // the template's name follows the "="
            int eq = at(i + 1, end).equals("=") ? i + 1 : close(i + 1, end) + 1;
            put(t, "PROCESS", at(eq + 1, end), i, null);
            i = until(i, end, ";") + 1;
         }
         else
            i = declaration(i, end);
      }
   }

   /** "P(const int i) = T(i);" as against a function "int f(int i) { ... }". */
   private boolean isInstantiation(int i, int end)
   {
      return at(close(i + 1, end) + 1, end).equals("=");
   }

   private int systemLine(int i, int end)
   {
      int semi = until(i, end, ";");
      for (; i < semi; i++)
         if (isName(tok.get(i)))
            put(tok.get(i), "PROCESS", tok.get(i), i, null);
      return semi + 1;
   }

   // Set by type(): the type's name and, for an anonymous struct, its fields.
   private String typeName;
   private Declarations typeFields;

   /** Reads a type at i and returns the index after it. */
   private int type(int i, int end)
   {
      while (QUALIFIERS.contains(at(i, end)))
         i++;
      typeFields = null;
      typeName = at(i, end);
      if (typeName.equals("struct") && at(i + 1, end).equals("{"))
      {
         int c = close(i + 1, end);
         typeFields = new Declarations();
         typeFields.tok.addAll(tok.subList(i + 2, c));
         typeFields.pos.addAll(pos.subList(i + 2, c));
         typeFields.structs.putAll(structs);
         typeFields.declarations(0, typeFields.tok.size());
         i = c;
      }
      i++;
      if (at(i, end).equals("["))
         i = close(i, end) + 1; // int[0,5], scalar[3]
      return i;
   }

   private int typedef(int i, int end)
   {
      i = type(i, end);
      Declarations fields = typeFields != null ? typeFields : structs.get(typeName);
      int semi = until(i, end, ";");
      while (i < semi)
      {
         if (isName(tok.get(i)))
         {
            put(tok.get(i), "TYPE", typeName, i, null);
            if (fields != null)
               structs.put(tok.get(i), fields);
         }
         i = until(i, semi, ",") + 1;
      }
      return semi + 1;
   }

   private int declaration(int i, int end)
   {
      int start = i;
      i = type(i, end);
      String type = typeName;
      Declarations fields = typeFields;
      if (!isName(at(i, end)))
         return Math.max(until(start, end, ";"), start) + 1;
      if (at(i + 1, end).equals("("))
      {
         put(tok.get(i), "FUNCTION", type, i, null);
         int c = close(i + 1, end);
         return at(c + 1, end).equals("{") ? close(c + 1, end) + 1 : until(c, end, ";") + 1;
      }
      int semi = until(i, end, ";");
      while (i < semi)
      {
         if (isName(tok.get(i)))
            put(tok.get(i), kindOf(type), type, i, fields);
         i = until(i, semi, ",") + 1;
      }
      return semi + 1;
   }

   /** One parameter, "type &name[dims]". */
   private void variable(int i, int end)
   {
      i = type(i, end);
      if (at(i, end).equals("&"))
         i++;
      if (i < end && isName(tok.get(i)))
         put(tok.get(i), kindOf(typeName), typeName, i, typeFields);
   }

   private static String kindOf(String type)
   {
      return type.equals("chan") ? "CHANNEL" : "VARIABLE";
   }

   private void put(String name, String kind, String type, int index, Declarations fields)
   {
      names.putIfAbsent(name, new Decl(name, kind, type, pos.get(index), fields));
   }
}

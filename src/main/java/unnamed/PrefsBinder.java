/*
 * Copies public fields between Java code and one user Preferences node, under keys made of a
 * prefix, a dot and the field name. The static methods handle the public non-final static fields
 * of a given class, and the instance methods handle the public non-final fields of the runtime
 * subclass. Loading passes the field's current value as the default, so for most types a missing
 * key leaves the field as it was. Colors are stored as text through a lookup table of the
 * java.awt.Color constants, which is built once when the class loads. Any exception on one field
 * is caught, so the rest are still processed.
 */
package unnamed;

import java.awt.Color;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

public abstract class PrefsBinder
{
   /**
    * Holds two kinds of entries: each Color constant's field name mapped to its Color, and the
    * lowercase hex text of that constant's full ARGB value mapped to the same Color.
    */
   private static final Map namedColors = new HashMap();
   /**
    * One node shared by every instance and static call, so two prefixes only stay apart if the
    * prefixes differ.
    */
   private static final Preferences prefs =
      Preferences.userRoot().node("/com/talvitec/gui");
   
   static
   {
      try
      {
         // getFields returns only public fields, and the type check keeps just the Color
         // constants; field.get(null) works because they are static.
         Field[] fields = Class.forName("java.awt.Color").getFields();
         for (Field field : fields)
         {
            if (field.getType().getName().equals("java.awt.Color"))
            {
               try
               {
                  Color value = (Color) field.get(null);
                  String name = field.getName();
                  namedColors.put(name, value);
                  // getRGB includes the alpha byte, so an opaque constant such as red (255,0,0)
                  // gives the 8-digit key "ffff0000".
                  namedColors.put(Integer.toHexString(value.getRGB()), value);
               }
               catch (Exception ex)
               {}
            }
         }
      }
      catch (Exception ex)
      {}
   }
   
   /**
    * Prepended with a dot to each field name to form the preference key for this instance.
    */
   private String keyPrefix;
   
   /**
    * Reads a value into each public, non-static-excluded, non-final static field of type whose
    * type is boolean, int, float, double, Color, String or File; fields of other types are left
    * unchanged.
    */
   public static void loadStaticFields (Class type, String keyPrefix)
   {
      for (Field field : type.getFields())
      {
         String fieldType = field.getType().getName();
         int modifiers = field.getModifiers();
         if (Modifier.isFinal(modifiers) || !Modifier.isPublic(modifiers) ||
            !Modifier.isStatic(modifiers))
         {
            continue;
         }
         
         try
         {
            // For example, prefix "editor" and field "fontSize" give the key "editor.fontSize".
            String key = keyPrefix + "." + field.getName();
            
            if (fieldType.equals("boolean"))
            {
               field.setBoolean(null,
                  prefs.getBoolean(key, field.getBoolean(null)));
            }
            else if (fieldType.equals("int"))
            {
               field.setInt(null, prefs.getInt(key, field.getInt(null)));
            }
            else if (fieldType.equals("float"))
            {
               field.setFloat(null, prefs.getFloat(key, field.getFloat(null)));
            }
            else if (fieldType.equals("double"))
            {
               field.setDouble(null,
                  prefs.getDouble(key, field.getDouble(null)));
            }
            else if (fieldType.equals("java.awt.Color"))
            {
               // The current color is formatted first so the default has the same text form as a
               // stored value; a null field defaults to "black".
               String value = formatColor((Color) field.get(null));
               field.set(null, parseColor(prefs.get(key, value)));
            }
            else if (fieldType.equals("java.lang.String"))
            {
               field.set(null, prefs.get(key, (String) field.get(null)));
            }
            else if (fieldType.equals("java.io.File"))
            {
               File file = (File) field.get(null);
               // A null File defaults to ".", so after loading the field holds a File even if
               // nothing was stored.
               String value = (file == null) ? "." : file.getAbsolutePath();
               field.set(null, new File(prefs.get(key, value)));
            }
         }
         catch (Exception ex)
         {}//ignore fields we can't handle
      }
   }
   
   /**
    * Writes the same field types that loadStaticFields reads, under the same keys, so a save
    * followed by a load restores them.
    */
   public static void saveStaticFields (Class type, String keyPrefix)
   {
      for (Field field : type.getFields())
      {
         String fieldType = field.getType().getName();
         int modifiers = field.getModifiers();
         
         try
         {
            if (Modifier.isFinal(modifiers) || !Modifier.isPublic(modifiers) ||
               !Modifier.isStatic(modifiers))
            {
               continue;
            }
            
            String key = keyPrefix + "." + field.getName();
            
            if (fieldType.equals("boolean"))
            {
               prefs.putBoolean(key, field.getBoolean(null));
            }
            else if (fieldType.equals("int"))
            {
               prefs.putInt(key, field.getInt(null));
            }
            else if (fieldType.equals("float"))
            {
               prefs.putFloat(key, field.getFloat(null));
            }
            else if (fieldType.equals("double"))
            {
               prefs.putDouble(key, field.getDouble(null));
            }
            else if (fieldType.equals("java.awt.Color"))
            {
               prefs.put(key, formatColor((Color) field.get(null)));
            }
            else if (fieldType.equals("java.lang.String"))
            {
               // Preferences.put rejects a null value with a NullPointerException, which is
               // caught, so a null String is simply not saved.
               prefs.put(key, (String) field.get(null));
            }
            else if (fieldType.equals("java.io.File"))
            {
               File file = (File) field.get(null);
               prefs.put(key, file.getAbsolutePath());
            }
         }
         catch (Exception ex)
         {}//ignore fields we can't handle
      }
   }
   
   /**
    * Returns the table entry when the text is an exact constant name or 8-digit key; otherwise it
    * parses the hex digits after the first '#', and null comes back for unparseable text.
    */
   private static Color parseColor (String text)
   {
      if (text == null)
      {
         return null;
      }
      
      Object value = namedColors.get(text);
      if (value != null)
      {
         return (Color) value;
      }
      
      // Without a '#', hashPos is -1, so substring(0) keeps the whole text; a lone "#" is kept and
      // then fails to parse.
      int hashPos = text.indexOf('#');
      if (hashPos + 1 < text.length())
      {
         text = text.substring(hashPos + 1);
      }
      
      try
      {
         // For example, "#ff8000" parses to 0xff8000, giving red 255, green 128 and blue 0; bits
         // above the low 24 are ignored by this constructor.
         return new Color(Integer.parseInt(text, 16));
      }
      catch (Exception ex)
      {
         return null;
      }
   }
   
   /**
    * Turns a color into text that parseColor reads back: normally '#' plus hex, or the table
    * entry's text if one matches.
    */
   private static String formatColor (Color color)
   {
      if (color == null)
      {
         return "black";
      }
      
      // The mask drops alpha, and toHexString drops leading zeros, so blue (0,0,255) becomes "ff"
      // and the result is "#ff".
      String value = Integer.toHexString(color.getRGB() & 0xffffff);
      Object name = namedColors.get(value);
      if (name == null)
      {
         return '#' + value;
      }
      else
      {
         return name.toString();
      }
   }
   
   public PrefsBinder (String keyPrefix)
   {
      this.keyPrefix = keyPrefix;
   }
   
   /**
    * Works like loadStaticFields on this object's public non-final fields, which include inherited
    * fields and public static ones, since static ones are not skipped here; it also reads List and
    * LocalDate fields.
    */
   public final void loadFields ()
   {
      Class<? extends PrefsBinder> type = getClass();
      for (Field field : type.getFields())
      {
         String fieldType = field.getType().getName();
         int modifiers = field.getModifiers();
         if (Modifier.isFinal(modifiers) || !Modifier.isPublic(modifiers))
         {
            continue;
         }
         
         try
         {
            String key = keyPrefix + "." + field.getName();
            
            if (fieldType.equals("boolean"))
            {
               field.setBoolean(this,
                  prefs.getBoolean(key, field.getBoolean(this)));
            }
            else if (fieldType.equals("int"))
            {
               field.setInt(this, prefs.getInt(key, field.getInt(this)));
            }
            else if (fieldType.equals("float"))
            {
               field.setFloat(this, prefs.getFloat(key, field.getFloat(this)));
            }
            else if (fieldType.equals("double"))
            {
               field.setDouble(this,
                  prefs.getDouble(key, field.getDouble(this)));
            }
            else if (fieldType.equals("java.awt.Color"))
            {
               String value = formatColor((Color) field.get(this));
               field.set(this, parseColor(prefs.get(key, value)));
            }
            else if (fieldType.equals("java.lang.String"))
            {
               field.set(this, prefs.get(key, (String) field.get(this)));
            }
            else if (fieldType.equals("java.io.File"))
            {
               File file = (File) field.get(this);
               String value = (file == null) ? "." : file.getAbsolutePath();
               field.set(this, new File(prefs.get(key, value)));
            }
            else if (fieldType.equals("java.util.List")){
               // Keys 0 to 14 are read, as in "prefix.3.name", and missing or empty values are
               // skipped; the field is replaced with a new list even when nothing is stored.
               List list = new ArrayList<String>();
               for (int i = 0; i < 15; i++)
               {
                  String elementKey = keyPrefix + "." + i + "." + field.getName();
                  String value = prefs.get(elementKey, "");
                  if (!value.equals("")){
                     list.add(value);
                  }
               }
               field.set(this, list);
            }else if (fieldType.equals("java.time.LocalDate")){
               // A missing key gives "", and parse throws, which is caught, so the field keeps its
               // value.
               field.set(this, LocalDate.parse(prefs.get(key, "")));   
            }
         }
         catch (Exception ex)
         {}//ignore fields we can't handle
      }
   }
   
   /**
    * Writes the fields that loadFields reads; a null String, File, List or LocalDate throws inside
    * the try, and that field is skipped.
    */
   public final void saveFields ()
   {
      Class<? extends PrefsBinder> type = getClass();
      for (Field field : type.getFields())
      {
         String fieldType = field.getType().getName();
         int modifiers = field.getModifiers();
         
         try
         {
            if (Modifier.isFinal(modifiers) || !Modifier.isPublic(modifiers))
            {
               continue;
            }
            
            String key = keyPrefix + "." + field.getName();
            
            if (fieldType.equals("boolean"))
            {
               prefs.putBoolean(key, field.getBoolean(this));
            }
            else if (fieldType.equals("int"))
            {
                  prefs.putInt(key, field.getInt(this));
            }
            else if (fieldType.equals("float"))
            {
               prefs.putFloat(key, field.getFloat(this));
            }
            else if (fieldType.equals("double"))
            {
               prefs.putDouble(key, field.getDouble(this));
            }
            else if (fieldType.equals("java.awt.Color"))
            {
               prefs.put(key, formatColor((Color) field.get(this)));
            }
            else if (fieldType.equals("java.lang.String"))
            {
               prefs.put(key, (String) field.get(this));
            }
            else if (fieldType.equals("java.io.File"))
            {
               File file = (File) field.get(this);
               prefs.put(key, file.getAbsolutePath());
            }else if (fieldType.equals("java.util.List")){
               List list = (List) field.get(this);
               int i = 0;
               // Writes every element, but loadFields reads only indices 0..14. Keys of higher
               // indices up to 14 left over from a longer earlier list are removed.
               for (Object value : list)
               {
                  String elementKey = keyPrefix + "." + i + "." + field.getName();
                  prefs.put(elementKey, value.toString());
                  i++;
               }
               for (; i < 15; i++)
               {
                  prefs.remove(keyPrefix + "." + i + "." + field.getName());
               }
            }else if (fieldType.equals("java.time.LocalDate")){
               // Stored as ISO text in the yyyy-MM-dd form, which LocalDate.parse in loadFields
               // reads back.
               prefs.put(key, field.get(this).toString());
            }
         }
         catch (Exception ex)
         {}//ignore fields we can't handle
      }
   }
}

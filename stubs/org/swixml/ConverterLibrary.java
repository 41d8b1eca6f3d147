// Stand-in for SwiXML's ConverterLibrary (not served with a W3C-DOM API): converters by target type.
package org.swixml;

import java.util.HashMap;
import java.util.Map;

public class ConverterLibrary
{
   private static final ConverterLibrary instance = new ConverterLibrary();
   /**
    * This stub starts with no converters, unlike SwiXML, whose library registers its built-in
    * converters when created.
    */
   private final Map<Class, Converter> converters = new HashMap<>();

   public static ConverterLibrary getInstance()
   {
      return instance;
   }

   public synchronized void register(Class type, Converter converter)
   {
      converters.put(type, converter);
   }

   /**
    * The converter registered for exactly this type, or null; the parser converts the plain
    * types itself.
    */
   synchronized Converter getConverter(Class type)
   {
      return converters.get(type);
   }
}

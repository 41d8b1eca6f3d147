// Stand-in for SwiXML's Localizer (not served with a W3C-DOM API): the view's bundle and class loader.
package org.swixml;

import java.util.Locale;
import java.util.ResourceBundle;

public class Localizer
{
   private final ClassLoader classLoader;
   private final Locale locale;
   private ResourceBundle bundle;

   Localizer(Locale locale, ClassLoader classLoader)
   {
      this.locale = locale;
      this.classLoader = classLoader;
   }

   /**
    * Named by the bundle attribute of a view's root; a missing bundle throws
    * MissingResourceException.
    */
   void setResourceBundle(String name)
   {
      bundle = ResourceBundle.getBundle(name, locale, classLoader);
   }

   /**
    * The bundle's text for the key, or the key itself when there is no bundle or no such key.
    */
   public String getString(String key)
   {
      return bundle != null && bundle.containsKey(key) ? bundle.getString(key) : key;
   }

   public ClassLoader getClassLoader()
   {
      return classLoader;
   }
}

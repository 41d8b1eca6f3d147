package com.talvitec.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Each language that Preferences offers (Main.supportedLocales after the default and English) has
 * every bundle of locale/, with exactly the keys of the English one.
 */
class BundlesTest
{
   /**
    * Base names under /locale. A bundle is checked only if it is listed here.
    */
   static final List<String> BUNDLES =
      List.of("Main", "Editor", "Simulator", "SystemInspector", "Verifier", "Yggdrasil", "Swing");

   static Set<String> keys(String name) throws IOException
   {
      // The files are read as plain resources, so a missing localised file fails.
      // ResourceBundle.getBundle would fall back to the base file instead.
      try (InputStream in = BundlesTest.class.getResourceAsStream("/locale/" + name + ".properties"))
      {
         assertNotNull(in, name);
         // Only keys are compared. Values may differ, but a key missing on either side fails.
         return new PropertyResourceBundle(in).keySet();
      }
   }

   @Test
   void everyOfferedLanguageHasTheEnglishKeys() throws IOException
   {
      // The first two entries, the default and English, are skipped. The file name is the base
      // name, an underscore and Locale.toString().
      for (Locale locale : Arrays.asList(Main.supportedLocales).subList(2, Main.supportedLocales.length))
         for (String bundle : BUNDLES)
            assertEquals(keys(bundle), keys(bundle + "_" + locale), bundle + "_" + locale);
   }
}

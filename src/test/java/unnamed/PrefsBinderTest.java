/*
 * Round-trips the public fields of a PrefsBinder subclass through the user Preferences tree. One
 * Settings instance saves its changed fields and a fresh instance loads them back. A cleanup after
 * each test deletes every key that starts with the prefix and a dot, so each test begins with
 * those keys absent.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.io.File;
import java.util.List;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PrefsBinderTest
{
   /**
    * Passed to the PrefsBinder constructor; cleanUp assumes each stored key is this prefix
    * followed by a dot.
    */
   private static final String PREFIX = "prefsBinderTest";

   public static class Settings extends PrefsBinder
   {
      public boolean flag = false;
      public int count = 1;
      public double scale = 1.0;
      public String name = "default";
      public Color color = Color.red;
      public File dir = new File("/tmp");
      public List<String> recent = List.of();

      Settings ()
      {
         super(PREFIX);
      }
   }

   @AfterEach
   void cleanUp () throws Exception
   {
      Preferences node = Preferences.userRoot().node("/com/talvitec/gui");
      for (String key : node.keys())
      {
         if (key.startsWith(PREFIX + "."))
         {
            node.remove(key);
         }
      }
      // Writes the removals to the backing store before the next test loads anything.
      node.flush();
   }

   @Test
   void savedFieldsAreReadBackUnderThePrefix ()
   {
      Settings saved = new Settings();
      saved.flag = true;
      saved.count = 42;
      saved.scale = 1.5;
      saved.name = "stored";
      saved.color = new Color(0x12, 0x34, 0x56);
      saved.dir = new File("/var/tmp");
      saved.recent = List.of("a.xml", "b.xml");
      saved.saveFields();

      Settings loaded = new Settings();
      loaded.loadFields();
      assertEquals(true, loaded.flag);
      assertEquals(42, loaded.count);
      assertEquals(1.5, loaded.scale);
      assertEquals("stored", loaded.name);
      assertEquals(new Color(0x12, 0x34, 0x56), loaded.color);
      // The loaded File comes back absolute, so the expected value is made absolute too.
      assertEquals(new File("/var/tmp").getAbsoluteFile(), loaded.dir);
      assertEquals(List.of("a.xml", "b.xml"), loaded.recent);

      // a shorter list saved later brings none of the longer one's entries back
      saved.recent = List.of("c.xml");
      saved.saveFields();
      Settings reloaded = new Settings();
      reloaded.loadFields();
      assertEquals(List.of("c.xml"), reloaded.recent);
   }

   @Test
   void absentKeysKeepTheFieldDefaults ()
   {
      // Relies on cleanUp having removed any keys an earlier test saved, so every field keeps its
      // initializer value.
      Settings loaded = new Settings();
      loaded.loadFields();
      assertEquals(1, loaded.count);
      assertEquals("default", loaded.name);
      assertEquals(Color.red, loaded.color);
   }
}

package com.talvitec.gui;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.PrefsBinder;
import unnamed.Theme;
import unnamed.WindowMode;

/**
 * The program-wide settings, kept under the "main" prefix. Loaded when created, written by save().
 */
public class MainOptions extends PrefsBinder
{
   /**
    * Also the fallback key in getTheme.
    */
   private static final String DEFAULT_THEME = "FLATLAF";
   // PrefsBinder reads back at most this many list entries.
   private static final int MAX_RECENT_FILES = 15;

   /** Key of one of Main.themes. */
   public String themeName = DEFAULT_THEME;
   /** Language code of the interface; empty for the system's language. */
   public String language = "";
   public float fontScale = 1.0f;
   public String font_family = "Monospaced";
   public boolean enabledAutocomplete = true;
   /** Index in the preferences' editor mode list: 0 default, 1 advanced. */
   public int editorMode = 0;
   public boolean checkOverlaps = true;
   public boolean jfreechart = true;
   public boolean autoOpenGanttChart = true;
   /** Code of a WindowMode: where the global find panel opens. */
   public int findPosition = WindowMode.getValue(WindowMode.BottomOfMainWindow);
   public File currentDir = new File(System.getProperty("user.home"));
   public File exportDir = new File(System.getProperty("user.home"));
   public File importDir = new File(System.getProperty("user.home"));
   /** Paths of recently opened files, the latest first. */
   public List<String> recentOpenedFiles = new ArrayList<>();
   public String latestKnownVersion = "";
   /**
    * EPOCH until a notification date has been stored.
    */
   public LocalDate latestReleaseNotifiedDate = LocalDate.EPOCH;

   /**
    * Loading happens here and not in the PrefsBinder constructor. Field initializers run only
    * after super returns, so values loaded earlier would be overwritten by the defaults.
    */
   public MainOptions ()
   {
      super("main");
      loadFields();
   }

   /**
    * The theme named by themeName, or the default theme when no theme has that key.
    */
   public Theme getTheme ()
   {
      // May return null if Main.themes has no theme with the default key either.
      for (Theme theme : Main.themes)
      {
         if (theme.key.equals(themeName))
         {
            return theme;
         }
      }
      for (Theme theme : Main.themes)
      {
         if (theme.key.equals(DEFAULT_THEME))
         {
            return theme;
         }
      }
      return null;
   }

   public void setFindPosition (WindowMode mode)
   {
      findPosition = WindowMode.getValue(mode);
   }

   /**
    * The same as setFindPosition: only the find panel's position is stored.
    */
   public void setWindowMode (WindowMode mode)
   {
      setFindPosition(mode);
   }

   /**
    * Puts the file first in the recent files, dropping an earlier entry for it and the oldest
    * entries beyond what is kept.
    */
   public void addRecentFile (File file)
   {
      // The absolute path makes one file, opened through different relative paths, a single entry.
      // remove drops only the first equal entry; entries added here never repeat.
      String path = file.getAbsolutePath();
      recentOpenedFiles.remove(path);
      recentOpenedFiles.add(0, path);
      // Example: with 15 entries, adding a new file makes 16, and the last, oldest one is dropped.
      while (recentOpenedFiles.size() > MAX_RECENT_FILES)
      {
         recentOpenedFiles.remove(recentOpenedFiles.size() - 1);
      }
   }

   /**
    * Nothing is written to the preferences until this is called.
    */
   public void save ()
   {
      saveFields();
   }
}

// Stand-in for jedit-syntax 2.2.2's TextAreaDefaults, shadowing the served one to add fontFamily.
package org.syntax.jedit;

import java.awt.Color;

import javax.swing.JPopupMenu;

/**
 * The settings a JEditTextArea and its painter start from, shared through getDefaults.
 */
public class TextAreaDefaults
{
   private static TextAreaDefaults defaults;

   public InputHandler inputHandler;
   public SyntaxDocument document;
   public boolean editable;
   public boolean caretVisible;
   public boolean caretBlinks;
   public boolean blockCaret;
   public int electricScroll;
   public int cols;
   public int rows;
   public SyntaxStyle[] styles;
   public Color caretColor;
   public Color selectionColor;
   public Color lineHighlightColor;
   public boolean lineHighlight;
   public Color bracketHighlightColor;
   public boolean bracketHighlight;
   public Color eolMarkerColor;
   public boolean eolMarkers;
   public boolean paintInvalid;
   public JPopupMenu popup;
   /** Font family of the editor text, from the preferences. */
   public String fontFamily;

   /**
    * Created at the first call; every later call returns the same object.
    */
   public static TextAreaDefaults getDefaults()
   {
      if (defaults == null)
      {
         defaults = new TextAreaDefaults();
         defaults.inputHandler = new DefaultInputHandler();
         defaults.inputHandler.addDefaultKeyBindings();
         defaults.document = new SyntaxDocument();
         defaults.editable = true;
         defaults.caretVisible = true;
         defaults.caretBlinks = true;
         defaults.electricScroll = 3;
         defaults.cols = 80;
         defaults.rows = 25;
         defaults.styles = SyntaxUtilities.getDefaultSyntaxStyles();
         defaults.caretColor = Color.black;
         defaults.selectionColor = new Color(0xccccff);
         defaults.lineHighlightColor = new Color(0xe0e0e0);
         defaults.lineHighlight = true;
         defaults.bracketHighlightColor = Color.black;
         defaults.bracketHighlight = true;
         defaults.eolMarkerColor = new Color(0x009999);
      }
      return defaults;
   }
}

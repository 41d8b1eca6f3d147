/*
 * Unindents each selected line by deleting one leading tab or, failing that, as many leading
 * spaces as fit within the document's tabSize; a line with neither gets a zero-length remove.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.BadLocationException;

/**
 * Removes one level of indentation, a tab or up to a tab's width of spaces, from each selected
 * line.
 */
final class RemoveTabAction extends AbstractAction
{
   private final TextActionMap map;

   RemoveTabAction (TextActionMap map)
   {
      this.map = map;
   }

   @Override
   public final void actionPerformed (ActionEvent e)
   {
      TextComponentHost editor = map.editor;
      // A read-only editor is left unchanged.
      if (!editor.isEditable())
      {
         return;
      }
      int tabSize = (Integer) editor.getDocument().getProperty("tabSize");
      try
      {
         // Going from the last line upward means a removal never shifts the start offsets of the
         // lines still to be handled.
         for (int line = editor.getSelectionEndLine(); line >= editor.getSelectionStartLine(); line--)
         {
            String text = editor.getLineText(line);
            int n = 0;
            if (text.startsWith("\t"))
            {
               n = 1;
            }
            else
            {
               // With tabSize 4, six leading spaces lose four and keep two; "  x" loses both
               // spaces.
               while (n < text.length() && n < tabSize && text.charAt(n) == ' ')
               {
                  n++;
               }
            }
            editor.getDocument().remove(editor.getLineStartOffset(line), n);
         }
      }
      catch (BadLocationException ex)
      {
         // The offsets come from the document's own lines, so a bad location is turned into an
         // unchecked exception instead of being declared.
         throw new IllegalStateException(ex);
      }
   }
}

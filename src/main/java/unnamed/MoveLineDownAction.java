package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.BadLocationException;

/**
 * Swaps the caret's line with the line below it; the caret moves with its line.
 */
final class MoveLineDownAction extends AbstractAction
{
   private final TextActionMap map;

   MoveLineDownAction (TextActionMap map)
   {
      this.map = map;
   }

   @Override
   public final void actionPerformed (ActionEvent e)
   {
      int line = map.editor.getCaretLine();
      // On the last line there is no line below, so nothing happens.
      if (line + 1 < map.editor.getLineCount())
      {
         swapLines(map.editor, line);
      }
   }

   /**
    * Swaps line and line + 1, keeping the caret's column on the line it was on.
    */
   static void swapLines (TextComponentHost editor, int line)
   {
      if (!editor.isEditable())
      {
         return;
      }
      int caretLine = editor.getCaretLine();
      // Taken before the edit, since the remove and insert move the caret.
      int column = editor.getCaretPosition() - editor.getLineStartOffset(caretLine);
      String upper = editor.getLineText(line);
      String lower = editor.getLineText(line + 1);
      int start = editor.getLineStartOffset(line);
      try
      {
         // Removes both lines and the newline between them: for "ab\ncd" at 0, the length is 2 + 1
         // + 2 = 5; the newline after the lower line stays.
         editor.getDocument().remove(start, upper.length() + 1 + lower.length());
         editor.getDocument().insertString(start, lower + "\n" + upper, null);
      }
      catch (BadLocationException ex)
      {
         // Offsets come from the editor's own lines, so a BadLocationException is rethrown
         // unchecked.
         throw new IllegalStateException(ex);
      }
      // A caret on the upper line follows it down; a caret on the lower line follows it up.
      int newLine = caretLine == line ? line + 1 : line;
      editor.setCaretPosition(editor.getLineStartOffset(newLine) + column);
   }
}

package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swaps the caret's line with the line above it; the caret moves with its line.
 */
final class MoveLineUpAction extends AbstractAction
{
   private final TextActionMap map;

   MoveLineUpAction (TextActionMap map)
   {
      this.map = map;
   }

   @Override
   public final void actionPerformed (ActionEvent e)
   {
      int line = map.editor.getCaretLine();
      if (line > 0)
      {
         // Swapping the line above with this one moves this line up.
         MoveLineDownAction.swapLines(map.editor, line - 1);
      }
   }
}

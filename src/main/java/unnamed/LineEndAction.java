/*
 * Moves the caret to the line end; with select true, the selection extends there.
 */
package unnamed;

import org.syntax.jedit.InputHandler;

final class LineEndAction extends TextAreaAction
{
   LineEndAction (TextActionMap map, boolean select)
   {
      super(map, select ? InputHandler.SELECT_END : InputHandler.END);
   }
}

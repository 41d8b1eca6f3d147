/*
 * Moves the caret to the line start; with select true, the selection extends there.
 */
package unnamed;

import org.syntax.jedit.InputHandler;

final class LineHomeAction extends TextAreaAction
{
   LineHomeAction (TextActionMap map, boolean select)
   {
      super(map, select ? InputHandler.SELECT_HOME : InputHandler.HOME);
   }
}

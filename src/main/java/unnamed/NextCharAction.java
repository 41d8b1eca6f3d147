/*
 * Forwards to the input handler's next-character action, or its selecting variant when select is
 * true.
 */
package unnamed;

import org.syntax.jedit.InputHandler;

final class NextCharAction extends TextAreaAction
{
   NextCharAction (TextActionMap map, boolean select)
   {
      super(map, select ? InputHandler.SELECT_NEXT_CHAR : InputHandler.NEXT_CHAR);
   }
}

/*
 * Forwards to the input handler's previous-character action, or its selecting variant when select
 * is true.
 */
package unnamed;

import org.syntax.jedit.InputHandler;

final class PrevCharAction extends TextAreaAction
{
   PrevCharAction (TextActionMap map, boolean select)
   {
      super(map, select ? InputHandler.SELECT_PREV_CHAR : InputHandler.PREV_CHAR);
   }
}

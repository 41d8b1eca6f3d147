/*
 * Forwards to the input handler's previous-line action, or its selecting variant when select is
 * true.
 */
package unnamed;

import org.syntax.jedit.InputHandler;

final class PrevLineAction extends TextAreaAction
{
   PrevLineAction (TextActionMap map, boolean select)
   {
      super(map, select ? InputHandler.SELECT_PREV_LINE : InputHandler.PREV_LINE);
   }
}

/*
 * Forwards to the input handler's previous-page action, or its selecting variant when select is
 * true.
 */
package unnamed;

import org.syntax.jedit.InputHandler;

final class PrevPageAction extends TextAreaAction
{
   PrevPageAction (TextActionMap map, boolean select)
   {
      super(map, select ? InputHandler.SELECT_PREV_PAGE : InputHandler.PREV_PAGE);
   }
}

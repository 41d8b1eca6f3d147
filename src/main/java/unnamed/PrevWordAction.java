/*
 * Forwards to the input handler's previous-word action, or its selecting variant when select is
 * true.
 */
package unnamed;

import org.syntax.jedit.InputHandler;

final class PrevWordAction extends TextAreaAction
{
   PrevWordAction (TextActionMap map, boolean select)
   {
      super(map, select ? InputHandler.SELECT_PREV_WORD : InputHandler.PREV_WORD);
   }
}

/*
 * Forwards to the input handler's next-word action, or its selecting variant when select is true.
 */
package unnamed;

import org.syntax.jedit.InputHandler;

final class NextWordAction extends TextAreaAction
{
   NextWordAction (TextActionMap map, boolean select)
   {
      super(map, select ? InputHandler.SELECT_NEXT_WORD : InputHandler.NEXT_WORD);
   }
}

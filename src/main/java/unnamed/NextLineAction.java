/*
 * Forwards to the input handler's next-line action, or its selecting variant when select is true.
 */
package unnamed;

import org.syntax.jedit.InputHandler;

final class NextLineAction extends TextAreaAction
{
   NextLineAction (TextActionMap map, boolean select)
   {
      super(map, select ? InputHandler.SELECT_NEXT_LINE : InputHandler.NEXT_LINE);
   }
}

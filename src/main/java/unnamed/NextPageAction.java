/*
 * Forwards to the input handler's next-page action, or its selecting variant when select is true.
 */
package unnamed;

import org.syntax.jedit.InputHandler;

final class NextPageAction extends TextAreaAction
{
   NextPageAction (TextActionMap map, boolean select)
   {
      super(map, select ? InputHandler.SELECT_NEXT_PAGE : InputHandler.NEXT_PAGE);
   }
}

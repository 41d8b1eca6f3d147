/*
 * Delegates to the input handler's SELECT_ALL action, with the map's editor as source.
 */
package unnamed;

import org.syntax.jedit.InputHandler;

final class SelectAllAction extends TextAreaAction
{
   SelectAllAction (TextActionMap map)
   {
      super(map, InputHandler.SELECT_ALL);
   }
}

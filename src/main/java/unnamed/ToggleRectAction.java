/*
 * Delegates to the input handler's TOGGLE_RECT action, with the map's editor as source.
 */
package unnamed;

import org.syntax.jedit.InputHandler;

final class ToggleRectAction extends TextAreaAction
{
   ToggleRectAction (TextActionMap map)
   {
      super(map, InputHandler.TOGGLE_RECT);
   }
}

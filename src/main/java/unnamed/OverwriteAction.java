/*
 * Hands the event to the input handler's OVERWRITE action, with the map's editor as source.
 */
package unnamed;

import org.syntax.jedit.InputHandler;

final class OverwriteAction extends TextAreaAction
{
   OverwriteAction (TextActionMap map)
   {
      super(map, InputHandler.OVERWRITE);
   }
}

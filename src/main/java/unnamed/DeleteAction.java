/*
 * Passes jEdit's delete action, with the map, to TextAreaAction.
 */
package unnamed;

import org.syntax.jedit.InputHandler;

final class DeleteAction extends TextAreaAction
{
   DeleteAction (TextActionMap map)
   {
      super(map, InputHandler.DELETE);
   }
}

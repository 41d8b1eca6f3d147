/*
 * Passes jEdit's word delete action, with the map, to TextAreaAction.
 */
package unnamed;

import org.syntax.jedit.InputHandler;

final class DeleteWordAction extends TextAreaAction
{
   DeleteWordAction (TextActionMap map)
   {
      super(map, InputHandler.DELETE_WORD);
   }
}

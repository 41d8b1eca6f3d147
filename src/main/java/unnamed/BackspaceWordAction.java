/*
 * Passes jEdit's word backspace action, with the map, to TextAreaAction.
 */
package unnamed;

import org.syntax.jedit.InputHandler;

final class BackspaceWordAction extends TextAreaAction
{
   BackspaceWordAction (TextActionMap map)
   {
      super(map, InputHandler.BACKSPACE_WORD);
   }
}

/*
 * Passes jEdit's backspace action, with the map, to TextAreaAction.
 */
package unnamed;

import org.syntax.jedit.InputHandler;

final class BackspaceAction extends TextAreaAction
{
   BackspaceAction (TextActionMap map)
   {
      super(map, InputHandler.BACKSPACE);
   }
}

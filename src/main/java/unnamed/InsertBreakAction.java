package unnamed;

import org.syntax.jedit.InputHandler;

final class InsertBreakAction extends TextAreaAction
{
   InsertBreakAction (TextActionMap map)
   {
      super(map, InputHandler.INSERT_BREAK);
   }
}

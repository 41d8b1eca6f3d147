package unnamed;

import org.syntax.jedit.InputHandler;

final class InsertCharAction extends TextAreaAction
{
   InsertCharAction (TextActionMap map)
   {
      super(map, InputHandler.INSERT_CHAR);
   }
}

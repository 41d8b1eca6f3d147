package unnamed;

import org.syntax.jedit.InputHandler;

final class InsertTabAction extends TextAreaAction
{
   InsertTabAction (TextActionMap map)
   {
      super(map, InputHandler.INSERT_TAB);
   }
}

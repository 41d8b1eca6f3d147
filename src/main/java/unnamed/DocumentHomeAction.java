/*
 * Moves the caret to the document start; with select true, the selection extends there.
 */
package unnamed;

import org.syntax.jedit.InputHandler;

final class DocumentHomeAction extends TextAreaAction
{
   DocumentHomeAction (TextActionMap map, boolean select)
   {
      super(map, select ? InputHandler.SELECT_DOC_HOME : InputHandler.DOCUMENT_HOME);
   }
}

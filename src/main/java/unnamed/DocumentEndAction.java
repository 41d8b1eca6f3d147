/*
 * Moves the caret to the document end; with select true, the selection extends there.
 */
package unnamed;

import org.syntax.jedit.InputHandler;

final class DocumentEndAction extends TextAreaAction
{
   DocumentEndAction (TextActionMap map, boolean select)
   {
      super(map, select ? InputHandler.SELECT_DOC_END : InputHandler.DOCUMENT_END);
   }
}

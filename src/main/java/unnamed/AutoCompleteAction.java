/*
 * Swing action that opens suggestions on demand for the word around the caret of its
 * AutoCompleter, using the same word scan as typed completion.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class AutoCompleteAction extends AbstractAction {
  AutoCompleteAction(AutoCompleter completer, String name) {
    super(name);
    owner = completer;
  }

  @Override
    public final void actionPerformed(ActionEvent e) {
    String text = AutoCompleter.getDocumentText(owner.document);
    int currentWordStart = AutoCompleter.findWordStart(text, owner.target.getCaretOffset());
    String currentWord = AutoCompleter.scanWordForward(text, currentWordStart);
    // Unlike complete, no language server or blank-word check runs here, so an empty word still
    // reaches applyEdit.
    owner.setRange(currentWordStart, currentWordStart + currentWord.length());
    owner.applyEdit(currentWordStart, currentWord);
  }

  private AutoCompleter owner;
}

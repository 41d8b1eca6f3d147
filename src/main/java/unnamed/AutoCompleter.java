/*
 * Watches one text document and its caret to drive completion popups through an
 * AutocompleteController. Each constructor pairs the document with a CompletionTarget that
 * supplies focus, caret offset, popup position and the XPath sent with the request. A single typed
 * non-blank character, or a single deletion while a request is pending, runs complete, which finds
 * the word around the position, stores its range and either hides the popup or shows suggestions.
 * The stored range lets caretUpdate hide the popup once the caret leaves the word or selects text.
 */
package unnamed;

import com.talvitec.language.LanguageServer;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public final class AutoCompleter implements CaretListener, DocumentListener {
  public static final KeyStroke AUTOCOMPLETE_START_KEY = KeyStroke.getKeyStroke(SystemInspector.messages.getString("autocomplete_start_acc"));
  public Action autocompleteAction = new AutoCompleteAction(this, "autocomplete");

  public AutoCompleter(SystemInspector inspector, TextComponentHost textArea) {
    completer = inspector.autocompleteListener;
    document = textArea.getDocument();
    target = new TextAreaCompletionTarget(textArea);
  }

  public AutoCompleter(SystemInspector inspector, DomTextFieldTag field) {
    completer = inspector.autocompleteListener;
    document = field.getDocument();
    target = new EditorCompletionTarget(field, field);
  }

  public AutoCompleter(SystemInspector inspector, JTextComponent component, EditorDialog dialog, String property) {
    completer = inspector.autocompleteListener;
    document = component.getDocument();
    target = new PropertyCompletionTarget(component, dialog, property);
  }

  public AutoCompleter(SystemInspector inspector, JTextComponent component) {
    completer = inspector.autocompleteListener;
    document = component.getDocument();
    target = new QueryCompletionTarget(component);
  }

  @Override
    public final void changedUpdate(DocumentEvent ev) {
  }

  @Override
    public final void caretUpdate(CaretEvent evt) {
    // Hides when text is selected or the caret leaves rangeStart to rangeEnd; both ends count as
    // inside, so a caret just after the word keeps the popup.
    if ((evt.getMark() != evt.getDot()) || (evt.getDot() > rangeEnd) || (evt.getDot() < rangeStart)) {
      completer.hidePopup();
    }
  }

  @Override
    public final void removeUpdate(DocumentEvent ev) {
    // Only single-character deletions with a request pending rerun completion, at the deletion
    // offset.
    if (target.isFocused() && ev.getLength() == 1 && completer.requestPending) {
      complete(ev.getOffset());
    }
  }

  @Override
    public final void insertUpdate(DocumentEvent ev) {
    try {
      // Pasted text and whitespace never trigger; completion runs from just after the inserted
      // character.
      if (target.isFocused() && ev.getLength() == 1 && !ev.getDocument().getText(ev.getOffset(), ev.getLength()).isBlank()) {
        complete(ev.getOffset() + ev.getLength());
      }
    }
    catch (BadLocationException e) {
    }
  }

  private void complete(int pos) {
    // Nothing happens until the language server has an initialized instance.
    if (LanguageServer.initializedInstance().isEmpty()) {
      return;
    }

    String text = getDocumentText(document);
    int currentWordStart = findWordStart(text, pos);

    {
      final String currentWord = scanWordForward(text, currentWordStart);

      setRange(currentWordStart, currentWordStart + currentWord.length());

      if (currentWord.isBlank()) {
        completer.hidePopup();
      }
      else {
        applyEdit(currentWordStart, currentWord);
      }
    }
  }

  final void applyEdit(int start, String word) {
    CompletionEdit cd = new CompletionEdit(start, word, target);
    completer.showSuggestions(target.getXPath2(), target.getCaretBounds(), cd);
  }

  static String scanWordForward(String text, int currentWordStart) {
    int end = currentWordStart;
    while ((end < text.length()) && isPathChar(text.charAt(end))) {
      end++;
    }

    final String currentWord = text.substring(currentWordStart, end);
    return currentWord;
  }

  static String getDocumentText(Document doc) {
    try {
      return doc.getText(0, doc.getLength());
    }
    catch (BadLocationException ex) {
      return "";
    }
  }

  /**
   * Example: in "x 12ab.c" with pos 8 the backward scan stops at index 2, the digit skip moves to
   * 4, and scanWordForward then returns "ab.c". The digit skip never passes pos, so "123" at pos 3
   * yields an empty word.
   */
  static int findWordStart(String text, int pos) {
    int wordStart = pos;
    while ((wordStart > 0) && isPathChar(text.charAt(wordStart - 1))) {
      wordStart--;
    }
    // leading digits are not part of a word
    while (wordStart < pos && Character.isDigit(text.charAt(wordStart))) {
      wordStart++;
    }
    return wordStart;
  }

  private static boolean isWordChar(char ch) {
    return (Character.isLetterOrDigit(ch) || (ch == '_'));
  }

  /**
   * Dots count, so a dotted path such as a.b is scanned as one word.
   */
  private static boolean isPathChar(char ch) {
    return (isWordChar(ch) || ch == '.');
  }

  final void setRange(int start, int end) {
    rangeStart = start;
    rangeEnd = end;
  }

  /**
   * Word bounds from the last setRange, read by caretUpdate; both start at zero.
   */
  private int rangeStart;
  private int rangeEnd;
  private final AutocompleteController completer;
  final CompletionTarget target;
  final Document document;
}

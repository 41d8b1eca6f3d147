/*
 * Completion target over a TextComponentHost that uses its selection start as the caret and its
 * line geometry for the popup position.
 */
package unnamed;

import java.awt.Point;

final class TextAreaCompletionTarget implements CompletionTarget {
  TextAreaCompletionTarget(TextComponentHost host) {
    textArea = host;
  }

  @Override
    public final boolean isFocused() {
    return textArea.isFocusOwner();
  }

  @Override
    public final PointFontPair getCaretBounds() {
    // The line is clamped to the last line in case the selection start line lies past it.
    int line = Math.min(textArea.getSelectionStartLine(), textArea.getLineCount() - 1);
    int offset = textArea.getSelectionStart() - textArea.getLineStartOffset(line);

    Point p = textArea.getLocationOnScreen();
    int x = p.x + textArea.offsetToX(line, offset) - 5;
    // lineToY of the next line puts the popup just below the caret's line.
    int y = p.y + textArea.lineToY(line + 1);
    return new PointFontPair(new Point(x, y + 2), textArea.getPainter().getFont());
  }

  @Override
    public final int getCaretOffset() {
    return textArea.getSelectionStart();
  }

  @Override
    public final void replaceText(String word, int selectionStart, String currentWord) {
    // Example: typed "pri" and chosen "print()" insert only "nt()" after the typed text, then the
    // caret lands at start plus 6, between the parentheses; other words replace the typed range.
    if (word.startsWith(currentWord)) {
      textArea.replaceRange(selectionStart + currentWord.length(), 0, word.substring(currentWord.length()));
    }
    else {
      textArea.replaceRange(selectionStart, currentWord.length(), word);
    }

    // put the caret inside the parentheses of a completed call
    if (word.endsWith(")")) {
      final int newSelectionStart = selectionStart + word.length() - 1;
      textArea.select(newSelectionStart, newSelectionStart);
    }
  }

  @Override
    public final String getXPath2() {
    return textArea.currentProperty().getXPath();
  }

  private TextComponentHost textArea;
}

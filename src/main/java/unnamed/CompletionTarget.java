/*
 * Editor abstraction that completion reads focus, caret offset, popup position and XPath from, and
 * writes chosen words into.
 */
package unnamed;

public abstract interface CompletionTarget {
  public abstract boolean isFocused();

  public abstract PointFontPair getCaretBounds();

  public abstract int getCaretOffset();

  public abstract void replaceText(String word, int start, String currentWord);

  public abstract String getXPath2();
}

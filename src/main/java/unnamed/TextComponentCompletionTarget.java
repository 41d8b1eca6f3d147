/*
 * Base CompletionTarget for Swing text components that takes focus, caret and font straight from
 * the component and replaces a word by rewriting its whole text; subclasses only supply the XPath.
 */
package unnamed;

import java.awt.Point;
import java.awt.geom.Rectangle2D;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

abstract class TextComponentCompletionTarget implements CompletionTarget {
  public TextComponentCompletionTarget(JTextComponent component) {
    this.component = component;
  }

  @Override
    public final boolean isFocused() {
    return component.isFocusOwner();
  }

  @Override
    public final PointFontPair getCaretBounds() {
    try {
      Rectangle2D r = component.modelToView2D(component.getCaretPosition());
      Point p = component.getLocationOnScreen();
      // x is moved left by five caret widths and y sits two pixels above the caret bottom; e.g.
      // r.x 100 with width 2 gives 90 past the component's screen x.
      final Point point = new Point(p.x + (int)(r.getX() - 5.0D * r.getWidth()), p.y + (int)(r.getY() + r.getHeight()) - 2);
      return new PointFontPair(point, component.getFont());
    }
    catch (BadLocationException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
    public final int getCaretOffset() {
    return component.getCaretPosition();
  }

  @Override
    public final void replaceText(String word, int selectionStart, String currentWord) {
    String before = component.getText();
    // Example: text "a pr b", start 2, typed "pr" and word "print()" give "a print() b".
    String newText = before.substring(0, selectionStart) + word + before.substring(selectionStart + currentWord.length());
    component.setText(newText);
    component.setCaretPosition(selectionStart + word.length());
    {
      // put the caret inside the parentheses of a completed call
      if (word.endsWith(")")) {
        final int newSelectionStart = selectionStart + word.length() - 1;
        component.select(newSelectionStart, newSelectionStart);
      }
    }
  }

  private final JTextComponent component;
}

/*
 * Clears the error highlight matches on every insert, remove or attribute change, since offsets
 * found before the edit may no longer fit the text.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class HighlightRefreshListener implements DocumentListener {
  private TextComponentHost textArea;

  HighlightRefreshListener(TextComponentHost textArea) {
    this.textArea = textArea;
  }

  @Override
  public final void insertUpdate(DocumentEvent event) {
    textArea.errorHighlight.setMatches(null);
  }

  @Override
  public final void removeUpdate(DocumentEvent event) {
    textArea.errorHighlight.setMatches(null);
  }

  @Override
  public final void changedUpdate(DocumentEvent event) {
    textArea.errorHighlight.setMatches(null);
  }
}

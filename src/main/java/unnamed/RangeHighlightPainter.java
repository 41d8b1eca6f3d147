/*
 * Fills a solid colour over a text range in a Swing text component.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

final class RangeHighlightPainter implements Highlighter.HighlightPainter {
  private final Color color;

  public RangeHighlightPainter(Color rangeHighlighterColor) {
    color = rangeHighlighterColor;
  }

  @Override
  public final void paint(Graphics g, int start, int end, Shape shape, JTextComponent component) {
    // Offsets that the UI can't map throw BadLocationException, which is caught so that the
    // highlight is simply not painted.
    try {
      TextUI ui = component.getUI();
      Rectangle2D begin = ui.modelToView2D(component, start, Position.Bias.Forward);
      Rectangle2D finish = ui.modelToView2D(component, end, Position.Bias.Backward);
      g.setColor(color);
      // Fills the union of the start and end boxes. On one line this covers the range; across
      // several lines it covers their whole bounding box.
      Rectangle2D union = begin.createUnion(finish);
      g.fillRect((int) union.getX(), (int) union.getY(), (int) union.getWidth(), (int) union.getHeight());
    } catch (BadLocationException ignored) {
    }
  }
}

/*
 * Underlines find matches in red on a jEdit text area and returns a match's detail as its tooltip.
 * Both painting and tooltips are passed on to the next highlight in the chain. init must run
 * before setMatches or painting, since both use the text area. The matches list holds ErrorSpan
 * entries whose offsets count from the start of the whole text.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.util.List;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.TextAreaPainter;

final class FindHighlighter implements TextAreaPainter.Highlight {
  private JEditTextArea textArea;
  private TextAreaPainter.Highlight nextHighlight;
  private List matches;
  private int lastFontHeight = 0, strokeWidth = 1;
  private Stroke stroke = null;

  public final void init(JEditTextArea textArea, TextAreaPainter.Highlight nextHighlight) {
    this.textArea = textArea;
    this.nextHighlight = nextHighlight;
  }

  public final void setMatches(List matches) {
    // Skips the repaint when the matches stay null.
    if (this.matches == null && matches == null) {
      return;
    }
    this.matches = matches;
    textArea.repaint();
  }

  @Override
  public final void paintHighlight(Graphics graphics, int line, int y) {
    Graphics2D g = (Graphics2D) graphics;
    if (matches != null) {
      final int lineStart = textArea.getLineStartOffset(line);
      final int lineEnd = textArea.getLineEndOffset(line);
      int fontH = textArea.getPainter().getFontMetrics().getHeight();
      // Recomputes the stroke only when the font height changes. The width is the font height
      // divided by 16, rounded up, so 17 px gives 2 and 16 px gives 1.
      if (lastFontHeight != fontH || stroke == null) {
        lastFontHeight = fontH;
        strokeWidth = (lastFontHeight + 15) / 16;
        stroke = new BasicStroke(strokeWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
      }
      // Places the underline just below the line's text row, lowered further by the stroke width
      // so thicker lines don't overlap the glyphs.
      float underlineY = y + lastFontHeight + strokeWidth - 1;
      g.setStroke(stroke);
      for (final Object o : matches) {
        ErrorSpan span = (ErrorSpan) o;
        // The overlap test is inclusive, so a span that ends exactly at the line start still draws
        // a zero-length mark at column 0.
        if (span.end >= lineStart && span.start <= lineEnd) {
          // Clamps the span to this line and converts it to columns relative to the line.
          int from = Math.max(lineStart, span.start) - lineStart;
          int to = Math.min(lineEnd, span.end) - lineStart;
          int fromPx = textArea.offsetToX(line, from);
          int toPx = textArea.offsetToX(line, to);
          g.setColor(Color.RED);
          g.drawLine(fromPx, (int) underlineY, toPx, (int) underlineY);
        }
      }
    }
    if (nextHighlight != null) {
      nextHighlight.paintHighlight(g, line, y);
    }
  }

  @Override
  public final String getToolTipText(MouseEvent evt) {
    // If this highlighter has matches, check them first.
    if (matches != null) {
      final int pos = textArea.xyToOffset(evt.getX(), evt.getY());
      for (final Object o : matches) {
        ErrorSpan span = (ErrorSpan) o;
        // Both ends are inclusive, so a pointer just past a span's last character still gets its
        // detail.
        if (span.start <= pos && pos <= span.end) {
          return span.detail;
        }
      }
    }
    // Last resort is to check if the next highlight has a tooltip.
    if (nextHighlight != null) {
      return nextHighlight.getToolTipText(evt);
    }
    return null;
  }
}

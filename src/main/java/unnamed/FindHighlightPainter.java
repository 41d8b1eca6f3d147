/*
 * Paints a background band behind every search match that touches a line of a jEdit text area,
 * then passes the line to a chained highlight so other highlights still paint. The match list is
 * read from a package-visible field and may be null or empty, in which case only the chained
 * highlight paints. init() must supply the text area before any line with matches is painted.
 */
package unnamed;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.List;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.TextAreaPainter;

public final class FindHighlightPainter
implements TextAreaPainter.Highlight {
    List occurrences;
    JEditTextArea textArea;
    private TextAreaPainter.Highlight delegate;

    public final void init(JEditTextArea jEditTextArea, TextAreaPainter.Highlight highlight) {
        this.textArea = jEditTextArea;
        this.delegate = highlight;
    }

    @Override
    public final void paintHighlight(Graphics graphics, int n, int f) {
        Graphics2D graphics2D = (Graphics2D) graphics;
        if (this.occurrences != null && !this.occurrences.isEmpty()) {
            // Match offsets are document-wide, so the line's start and end offsets decide which
            // matches touch this line.
            int n6 = this.textArea.getLineStartOffset(n);
            int n8 = this.textArea.getLineEndOffset(n);
            FontMetrics fontMetrics = this.textArea.getPainter().getFontMetrics();
            int n7 = fontMetrics.getHeight();
            // The band top is shifted from the given y by the leading plus maximum descent, and
            // each band is one font line high.
            float y = f + fontMetrics.getLeading() + fontMetrics.getMaxDescent();
            graphics2D.setPaint(Theme2.getCurrent().hover);
            for (Occurrence occurrence : (List<Occurrence>)this.occurrences) {
                // Matches wholly outside the line are skipped. For a line spanning offsets 100 to
                // 140, a match 95..110 is kept and clipped to columns 0..10.
                if (occurrence.end < n6 || occurrence.start >= n8) continue;
                int n5 = Math.max(n6, occurrence.start) - n6;
                int n9 = Math.min(n8, occurrence.end) - n6;
                int n10 = this.textArea.offsetToX(n, n5);
                int n11 = this.textArea.offsetToX(n, n9);
                // a match running past the line end is painted to the right edge
                if (occurrence.end >= n8) {
                    graphics2D.fillRect(n10, (int)y, this.textArea.getWidth() - n10, n7);
                    continue;
                }
                graphics2D.fillRect(n10, (int)y, n11 - n10, n7);
            }
        }
        // The delegate paints after the bands, so its marks appear on top of them.
        if (this.delegate != null) {
            this.delegate.paintHighlight(graphics2D, n, f);
        }
    }

    @Override
    public final String getToolTipText(MouseEvent mouseEvent) {
        // Matches have no tooltip of their own; the error spans further down the chain do.
        return this.delegate != null ? this.delegate.getToolTipText(mouseEvent) : null;
    }
}

/*
 * Draws a progress bar as a row or column of coloured segments, each with its own long value and
 * optional percentage label, stacked end to end from the left or from the bottom. Maxima above
 * Integer.MAX_VALUE are squeezed into the int range of JProgressBar by a shared scale factor,
 * which setMaximumValue sets and which setSegmentValue and paint both apply. Set the maximum
 * before the segment values, because labels are computed against it when a value is stored. Labels
 * are rebuilt during painting if they are missing, and segment 0 also drives the inherited
 * progress value.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.TextLayout;

import javax.swing.JProgressBar;

public class StackBarTag extends JProgressBar
{
  /**
   * Palette indexed by segment number in paint. The default constructor installs this same
   * per-instance array as colors, so writing into colors recolours this bar only.
   */
  private Color[] defaultColors = {
      new Color(99, 130, 191),  // med blue
      Color.gray.darker(),
      Color.orange.darker(),
      Color.green.darker().darker(),
      Color.red.darker(),
      Color.cyan.darker().darker(),
      Color.magenta.darker(),
  };
  /**
   * Package-visible so callers can recolour single segments, as VerificationController does for
   * segment 1 of its CPU bar.
   */
  Color[] colors;
  private String[] labels;
  private long[] values;
  /**
   * Multiplier from long values to the int range. It is 1 unless the maximum exceeds
   * Integer.MAX_VALUE.
   */
  private double scale;

  /**
   * Starts with one zero segment, a 0 to 100 range and scale 1, so the bar paints nothing until a
   * positive value arrives.
   */
  public StackBarTag() {
    super(JProgressBar.HORIZONTAL, 0, 100);
    Color[] colors = defaultColors;
    long[] values = new long[1];
    assert (colors.length > 0);
    this.colors = colors;
    this.values = new long[1];
    this.labels = new String[1];
    this.scale = 1;
    setMaximumValue(100);
    setSegmentValues(values);
  }

  /**
   * For a maximum of twice Integer.MAX_VALUE, scale becomes 0.5 and the stored int maximum is
   * about Integer.MAX_VALUE. paint multiplies every value by the same scale before it compares it
   * with that maximum.
   */
  public final void setMaximumValue(long maximum) {
    if (maximum > Integer.MAX_VALUE)
      scale = ((double)Integer.MAX_VALUE / maximum);
    else
      scale = 1L;
    setMaximum((int)(maximum * scale));
  }

  public final void setSegmentValue(int segment, long value) {
    // Only segment 0 moves the inherited value, so the base bar state follows the first segment.
    if (segment == 0)
      super.setValue((int)(value * scale));
    values[segment] = value;
    // Labels are made only while string painting is on; otherwise they stay null and paint
    // rebuilds them. The percentage uses integer division, so a value of 37 against a maximum of
    // 200 gives 18%.
    if (isStringPainted())
      if (value == 0)
        labels[segment] = "0%";
      else if (value >= getMaximum())
        labels[segment] = "100%";
      else {
        labels[segment] =
          (((values[segment] * 100) / getMaximum()) + "%");
      }
  }

  /**
   * Both arrays are replaced with fresh ones of the input's length, so the segment count follows
   * the array passed in. An empty array leaves nothing to paint.
   */
  public final void setSegmentValues(long[] values) {
    this.values = new long[values.length];
    this.labels = new String[values.length];
    for (int i = 0; i < this.values.length; ++i)
      setSegmentValue(i, values[i]);
  }

  @Override public void setString(String s) {
    super.setString(s);
    // values can still be null if this runs before the constructor assigns it. Otherwise the
    // custom string replaces the first segment's label.
    if (this.values != null)
      labels[0] = s;
  }

  /**
   * Replaces the whole paint step. It draws the border, then each positive segment in turn, moving
   * along the bar by the pixels each one used.
   */
  @Override public void paint(Graphics graphics) {
    Dimension size = getSize();
    Graphics2D g2;

    g2 = (Graphics2D)graphics;
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

    paintBorder(graphics);

    if (orientation == HORIZONTAL) {
      // horizontal progress bar
      for (int i = 0, x = 1; i < values.length; ++i) {
        long value = values[i];
        // Zero and negative values draw nothing and do not advance x.
        if (value > 0) {
          int vertPixels = 0;
          if (getMaximum() > 0)
            vertPixels = (int)(value * scale * (size.width - 2) / getMaximum());
          g2.setColor(colors[i]);
          g2.fill3DRect(x, 1, vertPixels, size.height - 2, true);

          if (isStringPainted()) {
            if (labels[i] == null)
              setSegmentValue(i, values[i]);
            Shape savedClip;
            TextLayout layout;

            // Clipping to the segment keeps centred text from spilling onto its neighbours. The
            // previous clip is restored after drawing.
            savedClip = graphics.getClip();
            graphics.setClip(x, 1, vertPixels, size.height - 2);
            graphics.setColor(Color.white);
            layout = new TextLayout(labels[i], g2.getFont(), g2.getFontRenderContext());
            // Centres the text horizontally in the segment, and vertically by balancing ascent
            // against descent.
            layout.draw(g2,
                x + (float)(vertPixels - layout.getAdvance()) / 2f,
                (float)(size.height + layout.getAscent() - layout.getDescent()) / 2f);

            g2.setClip(savedClip);
          }
          x += vertPixels;
        }
      }
    } else if (orientation == VERTICAL) {
      // Vertical segments stack upward from the bottom inner edge. lowerEnd moves up by each
      // segment's height before that segment is filled.
      int lowerEnd = size.height - 1;
      for (int i = 0; i < values.length; ++i) {
        long value = values[i];
        if (value > 0) {
          int vertPixels = (int)(value * scale * (size.height - 2) / getMaximum());
          int horzPixels = size.width - 2;
          g2.setColor(colors[i]);
          g2.fill3DRect(1, lowerEnd -= vertPixels, horzPixels, vertPixels, true);
          if (isStringPainted()) {
            if (labels[i] == null)
              setSegmentValue(i, values[i]);
            Shape savedClip;
            TextLayout layout;

            savedClip = graphics.getClip();
            graphics.setClip(1, lowerEnd, horzPixels, vertPixels);
            graphics.setColor(Color.white);
            layout = new TextLayout(labels[i], g2.getFont(), g2.getFontRenderContext());
            Point center = new Point(size.width / 2, lowerEnd + (vertPixels / 2));
            // Turns the text a quarter turn about the segment centre so it reads bottom to top.
            // The inverse rotate and translate restore the transform for the next segment.
            g2.translate(center.x, center.y);
            g2.rotate(-Math.PI / 2);
            layout.draw(g2,
                (float)-layout.getAdvance() / 2f,
                (float)(layout.getAscent() - layout.getDescent()) / 2f);
            g2.rotate(Math.PI / 2);
            g2.translate(-center.x, -center.y);
            g2.setClip(savedClip);
          }
        }
      }
    }
  }
}

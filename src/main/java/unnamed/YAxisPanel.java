/*
 * Draws a plot's vertical axis: the data set's Y label rotated to read upwards, and the tick
 * values right-aligned against the canvas. Its width follows the widest tick label plus the
 * title's height, and its height is the plot's gap; the minimum, preferred and maximum sizes are
 * the same. Painting also stores the vertical scale on the plot.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

final class YAxisPanel extends JPanel {
   /**
    * Starts as the font height and is replaced by the title's measured height at each paint; it
    * feeds the width in getMinimumSize.
    */
   private double labelHeight = (double)this.getFontMetrics(this.getFont()).getHeight();
   private PlotPanel2 plot;

   YAxisPanel(PlotPanel2 plot) {
      super(true);
      this.plot = plot;
   }

   @Override
   public final Dimension getMinimumSize() {
      // Defaults of 1 and 10000 size the labels before plot bounds exist.
      double upper = this.plot.maximum == null ? 1.0D : this.plot.maximum.y;
      double lower = this.plot.minimum == null ? 10000.0D : this.plot.minimum.y;
      AxisFormat format = this.plot.style.createFormat(upper, lower, this.plot.yStep);
      float width = this.plot.maxLabelWidth(format, lower, upper);
      // The width is the title height, plus the label width with one added and then truncated,
      // plus 4 pixels of padding, e.g. 15 + 41 + 4 = 60 for a 40.5-pixel label.
      return new Dimension((int)this.labelHeight + (int)(width + 1.0F) + 4, (int)this.plot.gap);
   }

   @Override
   public final Dimension getMaximumSize() {
      return this.getMinimumSize();
   }

   @Override
   public final Dimension getPreferredSize() {
      return this.getMinimumSize();
   }

   @Override
   public final void paintComponent(Graphics graphics) {
      Graphics2D g;
      (g = (Graphics2D)graphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g.setColor(Color.WHITE);
      g.fill(g.getClip());

      // axis title, rotated to run upwards
      FontMetrics labelMetrics = g.getFontMetrics();
      String label = this.plot.dataSet.getYLabel();
      if (this.plot.logYAction.isChecked()) {
         label = "log " + label;
      }

      Rectangle2D labelBounds = labelMetrics.getStringBounds(label, g);
      float labelX = (float)labelMetrics.getAscent() - 1.0F;
      // Centres the title: e.g. a 200-pixel canvas and a 60-pixel label give y 130, and after the
      // quarter turn the text runs from 130 up to 70.
      float labelY = (float)(this.plot.canvas.getHeight() + labelBounds.getWidth()) / 2.0F;
      AffineTransform savedTransform = g.getTransform();
      // Rotates a quarter turn counter-clockwise about the title's start point, so only the title
      // is turned; the saved transform is restored right after.
      g.transform(AffineTransform.getQuadrantRotateInstance(-1, (double)labelX, (double)labelY));
      g.setColor(Color.BLACK);
      g.drawString(label, labelX, labelY);
      g.setTransform(savedTransform);
      this.labelHeight = labelBounds.getHeight();

      // tick labels
      double precision = this.plot.yStep;
      FontMetrics tickMetrics;
      // Moves each label's baseline down by 0.3 of the ascent, so the digits sit around the tick
      // position.
      float baselineOffset = (float)(tickMetrics = g.getFontMetrics()).getAscent() * 0.3F;
      float minY = (float)tickMetrics.getAscent() * 0.6F;
      // Painting reads plot.minimum and plot.maximum directly, so both must be set before the
      // first paint.
      AxisFormat format = this.plot.style.createFormat(this.plot.maximum.y, this.plot.minimum.y, precision);
      // Pixels per data unit over the usable height, e.g. gap 201 with y from 0 to 50 gives 4.
      this.plot.yScale = (this.plot.gap - 1.0F) / (float)(this.plot.maximum.y - this.plot.minimum.y);
      double[] ticks = FontScaler.computeTicks((double)tickMetrics.getHeight(), this.plot.minimum.y, this.plot.maximum.y, precision, (double)this.plot.yScale, (double)minY, this.plot.gap / 1.8D);
      // Leaves two font heights free at the bottom of the canvas.
      float bottom = (float)(this.plot.canvas.getHeight() - 1 - 2 * g.getFontMetrics().getHeight());

      for(int i = 0; i < ticks.length; ++i) {
         double tick = ticks[i];
         float y;
         // The first tick that would land above the minY margin ends the loop, so no tick after it
         // is drawn.
         if ((y = bottom - 1.0F - (float)((tick - this.plot.minimum.y) * (double)this.plot.yScale)) < minY) {
            break;
         }

         // Zero prints as "0" instead of going through the format.
         String text = tick == 0.0D ? "0" : format.formatValue(tick);
         Rectangle2D textBounds = tickMetrics.getStringBounds(text, g);
         g.setColor(Color.black);
         g.drawString(text, (float)this.getWidth() - (float)textBounds.getWidth() - 1.0F, y + baselineOffset);
      }

   }
}

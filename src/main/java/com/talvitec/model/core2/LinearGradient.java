package com.talvitec.model.core2;

import java.awt.Color;

/** Colours on a straight line between two colours. */
public class LinearGradient
{
   private final Color from;
   private final Color to;

   public LinearGradient(Color from, Color to)
   {
      this.from = from;
      this.to = to;
   }

   /** The colour at p, 0 giving the first colour and 1 the second. */
   public Color interpolate(float p)
   {
      // p is clamped to 0..1, so values outside the range give the end colours.
      float q = Math.max(0f, Math.min(1f, p));
      // Alpha is blended too; for example, from black to white at 0.5 each channel is 127.5, which
      // rounds to 128.
      return new Color(Math.round(from.getRed() + (to.getRed() - from.getRed()) * q),
                       Math.round(from.getGreen() + (to.getGreen() - from.getGreen()) * q),
                       Math.round(from.getBlue() + (to.getBlue() - from.getBlue()) * q),
                       Math.round(from.getAlpha() + (to.getAlpha() - from.getAlpha()) * q));
   }
}

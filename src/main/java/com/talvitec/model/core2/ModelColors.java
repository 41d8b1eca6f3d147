package com.talvitec.model.core2;

import java.awt.Color;

/** The colours model elements are drawn in, for a light or a dark theme. */
public class ModelColors
{
   public static ModelColors current = getLightColors();

   public final Color foreground;
   public final Color background;

   public ModelColors(Color foreground, Color background)
   {
      this.foreground = foreground;
      this.background = background;
   }

   public static ModelColors getLightColors()
   {
      return new ModelColors(Color.BLACK, Color.WHITE);
   }

   public static ModelColors getDarkColors()
   {
      return new ModelColors(new Color(0xe0e0e0), new Color(0x2b2b2b));
   }
}

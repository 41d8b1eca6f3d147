package com.talvitec.model.core2;

import java.awt.Color;

/** The colours model elements are drawn in, for a light or a dark theme. */
public class ModelColors
{
   /**
    * Prototypes copy these colours when they are built, so replacing current affects only
    * prototypes built later.
    */
   public static ModelColors current = getLightColors();

   public final Color foreground;
   /** The fill of locations and branch points. */
   public final Color fill;

   public ModelColors(Color foreground, Color fill)
   {
      this.foreground = foreground;
      this.fill = fill;
   }

   public static ModelColors getLightColors()
   {
      return new ModelColors(Color.BLACK, new Color(165, 175, 205));
   }

   public static ModelColors getDarkColors()
   {
      return new ModelColors(new Color(0xe8e8e8), new Color(0x6f7a9a));
   }
}

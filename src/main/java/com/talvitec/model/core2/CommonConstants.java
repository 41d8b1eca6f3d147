package com.talvitec.model.core2;

import java.awt.Color;

/** Drawing constants shared by the editors and simulators. */
public interface CommonConstants
{
   /** The smallest grid spacing, also the initial one. */
   int GRIDMIN = 8;
   /** The height of one label line: labels are stacked at multiples of it. */
   int LEVEL = 17;

   Color GRIDCOLOR = new Color(0xd8d8e8);
   /**
    * An alpha of 60 out of 255 keeps the selection area see-through over the drawing.
    */
   Color AREA_SELECT_COL = new Color(80, 120, 220, 60);
   Color EMPH_COL = new Color(0xff6600);
   Color PROCESS_FOREGROUND_COL = Color.BLACK;
}

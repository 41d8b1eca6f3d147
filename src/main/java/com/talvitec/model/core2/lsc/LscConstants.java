package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.CommonConstants;

import java.awt.Color;

/** Colours and grid steps of the LSC editor and its renderers. */
public interface LscConstants extends CommonConstants
{
   /** The step by which the grid grows or shrinks. */
   int GRIDCHANGE = 4;

   Color SELECTED_COL = new Color(0x1f5fd0);
   Color MOUSE_OVER_REL_COL = new Color(0x4aa0ff);
   Color PART_COV_COL = new Color(0x20a040);
   Color TRACE_COV_COL = new Color(0x9acd32);
   Color INSTANCE_LINE_COL = Color.BLACK;
   Color CONDITION_HOT_COL = new Color(0xd02020);
   Color CONDITION_COLD_COL = new Color(0x2060c0);
}

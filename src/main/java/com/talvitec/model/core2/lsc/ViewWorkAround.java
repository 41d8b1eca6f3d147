package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.AbstractTemplate;

import java.util.ArrayList;

/** What the LSC commands ask of the chart view that shows the elements they change. */
public interface ViewWorkAround
{
   /** deflt, or more when an element other than an instance line lies lower. */
   int getInstanceLength(int deflt);

   /** Redraws the precharts of the template after their instance lists changed. */
   void populatePrechart(AbstractTemplate template);

   /** One point per instance line, below the lowest of the regions. */
   ArrayList getMaxSimregions(ArrayList simregions);
}

package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Element;

/** A region of a chart that the simulation has reached, ending at height y. */
public class Simregion extends Element
{
   /**
    * Adds nothing to Element; the type alone marks a simregion.
    */
   public Simregion(Element prototype)
   {
      super(prototype);
   }
}

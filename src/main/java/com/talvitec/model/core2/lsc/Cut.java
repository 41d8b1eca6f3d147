package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Visitor;

import java.awt.Point;
import java.util.ArrayList;

/** How far a simulation has got in a chart: the regions reached, drawn as a line across it. */
public class Cut extends LscElement
{
   protected ArrayList<Simregion> simregions = new ArrayList<>();

   public Cut(Element prototype)
   {
      super(prototype);
   }

   /** One point per instance line of the view, below the lowest region reached. */
   @SuppressWarnings("unchecked")
   public ArrayList<Point> getMaxSimregions(ViewWorkAround view)
   {
      return view.getMaxSimregions(simregions);
   }

   @Override
   public void accept(Visitor visitor)
   {
      visitor.visitCut(this);
   }

   @Override
   public String getXPathTag()
   {
      return "cut";
   }

   @Override
   public Object clone()
   {
      Cut copy = (Cut)super.clone();
      copy.simregions = new ArrayList<>(simregions);
      return copy;
   }
}

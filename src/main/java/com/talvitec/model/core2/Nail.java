package com.talvitec.model.core2;

/** A bend point of an edge; the edge holds its nails as child nodes. */
public class Nail extends Node
{
   public Nail(Element prototype)
   {
      super(prototype);
   }

   @Override
   public void accept(Visitor visitor)
   {
      visitor.visitNail(this);
   }

   @Override
   public String getXPathTag()
   {
      return "nail";
   }

   @Override
   protected String getPrototypeKey()
   {
      // The key under which the prototype of nails is kept, like "#location" and "#edge".
      return "#nail";
   }
}

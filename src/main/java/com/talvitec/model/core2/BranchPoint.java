/*
 * A location kind that visitors reach through visitBranchPoint; when one has no name,
 * AbstractLocation.getName calls it "branchpoint[index]".
 */
package com.talvitec.model.core2;

public class BranchPoint extends AbstractLocation
{
   public BranchPoint(Element prototype)
   {
      super(prototype);
   }

   @Override
   public void accept(Visitor visitor)
   {
      visitor.visitBranchPoint(this);
   }

   @Override
   public String getXPathTag()
   {
      return "branchpoint";
   }

   @Override
   protected String getPrototypeKey()
   {
      return "#branchpoint";
   }
}

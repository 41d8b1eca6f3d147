package com.talvitec.model.core2;

/**
 * Sets a label of an element from an editor dialog. A label that had no place of its own yet is put
 * at x, y; one the user has placed keeps its place.
 */
public class SetPropertyWithPositionCommand extends SetPropertyCommand
{
   private final int x;
   private final int y;

   public SetPropertyWithPositionCommand(Element element, String name, String value, int x, int y)
   {
      super(element, name, value);
      this.x = x;
      this.y = y;
   }

   @Override
   protected void executeOwn()
   {
      super.executeOwn();
      Property p = element.getLocalProperty(name);
      // A null value leaves no local property to place; only x is checked, so a label with a local
      // x keeps its place even without a local y.
      if (p != null && !p.isPropertyLocal("x"))
      {
         p.setProperty("x", x);
         p.setProperty("y", y);
      }
   }
}

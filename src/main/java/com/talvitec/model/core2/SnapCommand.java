/*
 * Walks the template's properties and child nodes recursively, snapping each element that has both
 * x and y set locally. Each moved element and its old coordinates are recorded at the same index
 * of two parallel lists; undo walks those lists backwards and writes the old coordinates back.
 */
package com.talvitec.model.core2;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts every positioned element of a template (locations, branch points, nails, labels) on the
 * nearest grid point.
 */
public class SnapCommand extends Command
{
   private final AbstractTemplate template;
   private final double spacing;
   private final List<Element> moved = new ArrayList<>();
   private final List<int[]> before = new ArrayList<>();

   public SnapCommand(AbstractTemplate template, double spacing)
   {
      this.template = template;
      this.spacing = spacing;
   }

   @Override
   public void execute()
   {
      // Cleared so that a second execute records only the moves of that run.
      moved.clear();
      before.clear();
      snapChildren(template);
   }

   private void snapChildren(Element element)
   {
      for (Property p : new ArrayList<>(element.getProperties().values()))
      {
         snap(p);
      }
      for (Node n = element.getFirst(); n != null; n = n.getNext())
      {
         snap(n);
      }
   }

   private void snap(Element e)
   {
      // Only local coordinates count, so an element showing coordinates from its prototype is left
      // alone, though its children are still visited.
      if (e.isPropertyLocal("x") && e.isPropertyLocal("y"))
      {
         int x = e.getX();
         int y = e.getY();
         int sx = snap(x);
         int sy = snap(y);
         if (sx != x || sy != y)
         {
            moved.add(e);
            before.add(new int[] { x, y });
            e.setProperty("x", sx);
            e.setProperty("y", sy);
         }
      }
      snapChildren(e);
   }

   /** As the editor snaps: to the nearest multiple of the spacing, none when it is not positive. */
   private int snap(int v)
   {
      // Example: spacing 10 and v 37 give round(3.7)=4, times 10 is 40; v -25 gives
      // round(-2.5)=-2, so -20.
      return spacing > 0.0 ? (int)(Math.round(v / spacing) * spacing) : v;
   }

   @Override
   public void undo()
   {
      // Restores in reverse order of the snaps; index i pairs moved.get(i) with its old x and y in
      // before.get(i).
      for (int i = moved.size() - 1; i >= 0; i--)
      {
         moved.get(i).setProperty("x", before.get(i)[0]);
         moved.get(i).setProperty("y", before.get(i)[1]);
      }
   }

   @Override
   public Element getModifiedElement()
   {
      return template;
   }
}
